/*
 * Wraps a Tuia FoxStreamerView as a CustomBanner that works with any context, since its view and
 * container use the application context. The constructor does all setup: SDK init, event tracking
 * on the line item, slot id, a view sized from the BannerAdSize, the container, and the listener
 * that forwards clicks, closes, loads and failures. loadAd only starts the request. On receipt,
 * loaded is reported and impression tracking on the view later reports shown.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mediamain.android.view.FoxStreamerView;
import com.mediamain.android.view.base.FoxSize;
import com.mediamain.android.view.bean.MessageData;
import com.mediamain.android.view.interfaces.FoxListener;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.TuiaHelper;

public class TuiaBanner extends CustomBanner {

    private int mSlotId;
    private FoxStreamerView mStreamerView;
    private FrameLayout mContainer;

    public TuiaBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        TuiaHelper.init(context);
        // 事件上报
        TuiaHelper.updateLineItemEnableEventTrack(lineItem);
        // 初始化Banner
        mSlotId = TuiaHelper.getSlotId(lineItem.getServerExtras());
        BannerAdSize bannerSize = lineItem.getBannerAdSize();
        // FoxSize gets the size's dp values and enum name, while the layout params below use its
        // pixel getters with the context.
        mStreamerView = new FoxStreamerView(context.getApplicationContext(), getFoxSize(bannerSize));
        mContainer = new FrameLayout(context.getApplicationContext());
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(bannerSize.getWidth(context),
                        bannerSize.getHeight(context));
        layoutParams.gravity = Gravity.CENTER;

        // The view is added to the container before any load, so getAdView returns the same
        // container before and after loading.
        mContainer.addView(mStreamerView, layoutParams);

        mStreamerView.setAdListener(new FoxListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdExposure() {
                // Exposure, close clicks and messages are only logged; shown comes from the
                // tracker started in onReceiveAd.
                LogUtil.d(TAG, "onAdExposure");
            }

            @Override
            public void onCloseClick() {
                LogUtil.d(TAG, "onCloseClick");
            }

            @Override
            public void onAdActivityClose(String info) {
                LogUtil.d(TAG, "onAdActivityClose: " + info);
                // Closing the ad's activity, not the close button, is what reports onAdClosed.
                getAdListener().onAdClosed();
            }

            @Override
            public void onReceiveAd() {
                LogUtil.d(TAG, "onReceiveAd");
                // Loaded is reported before tracking starts, and each receive starts a new tracker
                // on the streamer view.
                getAdListener().onAdLoaded();

                InteractionTracker tracker = new InteractionTracker();
                tracker.trackImpression(mStreamerView, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d(TAG, "onImpression");
                        getAdListener().onAdShown();
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                // A generic load failure carries no code, so it maps to an internal error;
                // onFailedToReceiveAd instead lets TuiaHelper build the error from the code and
                // message.
                LogUtil.e(TAG, "onLoadFailed");
                final AdError adError = AdError.INTERNAL_ERROR().appendError("onLoadFailed");
                getAdListener().onAdFailedToLoad(adError);
            }

            @Override
            public void onFailedToReceiveAd(int errorCode, String errorMessage) {
                LogUtil.e(TAG, "onFailedToReceiveAd: " + errorCode + ", " + errorMessage);
                final AdError adError = TuiaHelper.getAdError(errorCode, errorMessage);
                getAdListener().onAdFailedToLoad(adError);
            }

            @Override
            public void onAdMessage(MessageData messageData) {
                LogUtil.d(TAG, "onAdMessage");
            }
        });
    }


    private FoxSize getFoxSize(BannerAdSize bannerAdSize) {
        return new FoxSize(bannerAdSize.getWidthDp(), bannerAdSize.getHeightDp(), bannerAdSize.name());
    }

    @Override
    protected void loadAd() {
        // Uses the slot id read in the constructor and TuiaHelper's user id; the listener is
        // already attached by this point.
        mStreamerView.loadAd(mSlotId, TuiaHelper.getUserId());
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void destroy() {
        // mStreamerView is always set in the constructor, so no null check is needed here.
        mStreamerView.destroy();
    }

    @Override
    public String getMediationVersion() {
        return "3.1.0.0.0";
    }
}
