/*
 * Adapts a Mobrain TTBannerViewAd to CustomBanner. The constructor starts the SDK and, for an
 * Activity context only, builds the banner ad with auto-refresh off, no close button and
 * click/close forwarding. loadAd waits for the SDK configuration through a registered callback,
 * and only then does loadBannerAd request an ad. A returned view goes into a centred container,
 * and impression tracking on that container reports shown and records network extras. destroy
 * drops a pending configuration wait and releases the banner ad.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.BannerData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.MobrainFeedListHelper;
import com.tornerel.ads.mediation.helper.MobrainHelper;

public class MobrainBanner extends CustomBanner {

    private Context appContext;
    private FrameLayout container;
    private TTBannerViewAd bannerViewAd;
    private boolean activityReady;
    private ILineItem lineItem;

    private View bannerView;
    private TTSettingConfigCallback configCallback;

    public MobrainBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        appContext = context.getApplicationContext();
        this.lineItem = lineItem;

        MobrainHelper.init(context, MobrainHelper.getAppId(lineItem.getServerExtras()));

        // Returning here leaves activityReady false and bannerViewAd and container null, so loadAd
        // fails with INVALID_REQUEST and getAdView returns null.
        if (!(context instanceof Activity)) {
            LogUtil.e(TAG, "Context is not Activity");
            return;
        }
        activityReady = true;

        String codeId = MobrainHelper.getCodeId(lineItem.getServerExtras());
        // The banner ad is bound to the Activity, while the container below uses the application
        // context.
        bannerViewAd = new TTBannerViewAd((Activity) context, codeId);
        bannerViewAd.setRefreshTime(0); // 取消自动刷新
        bannerViewAd.setAllowShowCloseBtn(false);
        bannerViewAd.setTTAdBannerListener(new TTAdBannerListener() {
            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "onAdClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdShow() {
                // Shown is not reported here; it comes from the InteractionTracker set up in
                // loadBannerAd.
                LogUtil.d(TAG, "onAdShow");
            }
        });

        container = new FrameLayout(context.getApplicationContext());
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    /**
     * Maps each size to a banner style code, for example BANNER_300_250 to 3; any size not listed
     * keeps the default 1.
     */
    private int getBannerStyle(BannerAdSize bannerAdSize) {
        int bannerStyle = 1;
        switch (bannerAdSize) {
            case BANNER_320_100:
                bannerStyle = 2;
                break;
            case BANNER_300_250:
                bannerStyle = 3;
                break;
            case BANNER_468_60:
                bannerStyle = 4;
                break;
            case BANNER_728_90:
                bannerStyle = 5;
                break;
        }
        return bannerStyle;
    }

    @Override
    protected void loadAd() {
        if (activityReady) {
            // The callback is kept in configCallback so destroy can unregister it if configuration
            // never arrives.
            MobrainHelper.registerConfigCallback(configCallback = new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    LogUtil.d(TAG, "configLoad");
                    // The callback unregisters itself before loading, so later configuration loads
                    // start no further requests through it.
                    MobrainHelper.unregisterConfigCallback(this);
                    // 加载广告
                    loadBannerAd();
                }
            });
        } else {
            final AdError adError = AdError.INVALID_REQUEST()
                    .appendError("Context is not Activity");
            getAdListener().onAdFailedToLoad(adError);
        }
    }

    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdStyleType(1)
                .setBannerSize(getBannerStyle(lineItem.getBannerAdSize()))
                .build();

        bannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdLoaded() {
                // The SDK's load-info list is logged on both success and failure.
                logFailedAdLoadInfo();

                View bannerView = bannerViewAd.getBannerView();
                if (bannerView != null) {
                    LogUtil.d(TAG, "onAdLoaded");
                    // Kept for getBannerData, which reads content info from this view.
                    MobrainBanner.this.bannerView = bannerView;
                    container.addView(bannerViewAd.getBannerView(), createLayoutParams());

                    // 添加监听判断是否展示成功
                    InteractionTracker tracker = new InteractionTracker();
                    // Tracking watches the container the view was just added to, so an impression
                    // means the banner itself was on screen.
                    tracker.trackImpression(container, new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            LogUtil.d(TAG, "onImpression");
                            // At impression time the loaded ad's platform id, rit id and pre-ecpm
                            // are written into the line item's server extras, and a secondary line
                            // item is set, before onAdShown is reported.
                            MobrainHelper.addAdnExtras(lineItem.getServerExtras(),
                                    bannerViewAd.getAdNetworkPlatformId(),
                                    bannerViewAd.getAdNetworkRitId(),
                                    bannerViewAd.getPreEcpm());
                            setSecondaryLineItem(MobrainHelper
                                    .generateSecondaryLineItem(TAG,
                                            bannerViewAd));
                            getAdListener().onAdShown();
                        }
                    });
                    // Loaded is reported as soon as tracking is set up; onAdShown comes later from
                    // the tracker.
                    getAdListener().onAdLoaded();
                } else {
                    // A success callback without a view is turned into a load failure, so the
                    // listener never gets onAdLoaded with an empty container.
                    final AdError adError = AdError.INTERNAL_ERROR()
                            .appendError("onAdLoaded, but getBannerView() return null");
                    getAdListener().onAdFailedToLoad(adError);
                }
            }

            @Override
            public void onAdFailedToLoad(com.bytedance.msdk.api.AdError adError) {
                logFailedAdLoadInfo();

                LogUtil.e(TAG, "onAdFailedToLoad, " + MobrainHelper.getAdErrorDesc(adError));
                getAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }

            private void logFailedAdLoadInfo() {
                LogUtil.e(TAG, "Failed AdLoadInfoList: "
                        + bannerViewAd.getAdLoadInfoList().toString());
            }
        });
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        // Zero marks "not set": the ad config's express size wins only if both sides are positive.
        float expressViewWidth = 0;
        float expressViewHeight = 0;
        AdSize expressAdSize = getAdConfig().getExpressAdSize();
        if (expressAdSize != null) {
            expressViewWidth = expressAdSize.getWidth();
            expressViewHeight = expressAdSize.getHeight();
            LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);
        }

        BannerAdSize bannerAdSize = lineItem.getBannerAdSize();
        /**
         * 如果外部没有设置了size。则使用默认的size
         */
        if (!(expressViewWidth > 0 && expressViewHeight > 0)) {
            expressViewWidth = bannerAdSize.getWidthDp();
            expressViewHeight = bannerAdSize.getHeightDp();
            LogUtil.d(TAG, "LineItem BannerAdSize: " + expressViewWidth
                    + "*" + expressViewHeight);
        }

        // The chosen size is in dp and is converted to pixels with appContext.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ScreenUtil.dp2px(appContext, expressViewWidth),
                        ScreenUtil.dp2px(appContext, expressViewHeight));
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public View getAdView() {
        return container;
    }

    @Override
    protected BannerData getBannerData() {
        BannerData bannerData = new BannerData();
        MobrainFeedListHelper.fillContentInfoFromView(bannerView, bannerData);
        return bannerData;
    }

    @Override
    public Object getNetworkAd() {
        return bannerViewAd;
    }

    @Override
    protected void destroy() {
        // A load still waiting for the SDK configuration is dropped.
        if (configCallback != null) {
            MobrainHelper.unregisterConfigCallback(configCallback);
        }
        // bannerViewAd is null when the constructor returned early for a non-Activity context.
        if (bannerViewAd != null) {
            bannerViewAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "2.7.1.2.0";
    }
}
