/*
 * Loads Baidu portrait-video native ads through BaiduNativeManager and exposes each response as a
 * Feed. The constructor initializes the SDK and builds the manager and one load listener, which
 * loadAd reuses for every request. onNativeLoad replaces the shared response list under a lock.
 * When eCPM levels are enabled, it also checks a derived price before reporting success. isReady
 * prunes invalid responses. getFeedList wraps the remaining responses in Feeds and also appends
 * them to an accumulated list. Show and click events from getView look up the matching Feed in
 * that accumulated list.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.BaiduHelper;
import com.tornerel.ads.mediation.helper.BaiduNativeHelper;
import com.tornerel.ads.mediation.networkconfig.BaiduFeedListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduPortraitVideoFeedList extends BaseFeedList<NativeResponse> {
    private BaiduNativeManager nativeManager;
    private BaiduNativeManager.PortraitVideoAdListener adListener;
    /**
     * Guarded by lock; replaced wholesale by each successful load and pruned by isReady.
     */
    private List<NativeResponse> responses = new ArrayList<>();
    private final Object lock = new Object();
    /**
     * Grows with every getFeedList call; copy-on-write so Feed lookups from view callbacks can
     * iterate it while new Feeds are appended.
     */
    private List<Feed<NativeResponse>> feeds = new CopyOnWriteArrayList<>();
    private Context appContext;

    public BaiduPortraitVideoFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
        super(context, lineItem, listener);
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        appContext = context.getApplicationContext();

        nativeManager = new BaiduNativeManager(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()), true);
        // Video caching is set so it is not restricted to Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(false);
        // Built once and passed to every loadPortraitVideoAd call.
        adListener = new BaiduNativeManager.PortraitVideoAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                // A null or empty list is reported as a load failure and leaves the stored
                // responses untouched.
                if (nativeResponseList != null && !nativeResponseList.isEmpty()) {
                    LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + nativeResponseList.size());
                    synchronized (lock) {
                        // Clear and refill happen under the lock, so isReady and getFeedList see
                        // either the old set or the new one, not a partial list.
                        responses.clear();
                        responses.addAll(nativeResponseList);
                    }
                    // With eCPM levels off, any non-empty batch counts as loaded. Otherwise the
                    // price derived from the batch must be positive: a derived 0 reports the
                    // invalid-level error, even though the responses were already stored above.
                    if (!BaiduHelper.useEcpmLevel(lineItem.getServerExtras())) {
                        LogUtil.d(TAG, "not useEcpmLevel");
                        getFeedAdListener().onAdLoaded();
                    } else {
                        float ecpm = BaiduNativeHelper.getEcpmFromLevel(nativeResponseList);
                        if (ecpm > 0) {
                            // The line item's eCPM is updated before onAdLoaded, so the new price
                            // is in place when success is reported.
                            lineItem.updateEcpm(ecpm);
                            LogUtil.d(TAG, "updateEcpm: " + ecpm);
                            getFeedAdListener().onAdLoaded();
                        } else {
                            getFeedAdListener().onAdFailedToLoad(BaiduNativeHelper.getInvalidEcpmLevelError("0"));
                        }
                    }
                } else {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeLoad() But List Is Empty"));
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                LogUtil.e(TAG, "onNativeFail: " + nativeErrorCode.name());
                getFeedAdListener().onAdFailedToLoad(BaiduHelper.getAdError(nativeErrorCode));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.d(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.e(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.d(TAG, "onLpClosed");
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                // This manager-level click carries no response, so it is reported with a null
                // Feed.
                getFeedAdListener().onAdClicked(null);
            }
        };
    }

    @Override
    public void loadAd(int count) {
        BaiduFeedListConfig config = getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, config != null ? "Has BaiduFeedListConfig" : "Don't has BaiduFeedListConfig");

        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);

        // 未设置有效尺寸时使用屏幕尺寸
        int adWidth;
        int adHeight;
        // Both dimensions must be positive to be used. For example, width 0 and height 250 falls
        // back to the screen width and height for both values, not just the zero one.
        if (adSize.getWidth() > 0 && adSize.getHeight() > 0) {
            adWidth = adSize.getWidthPx(appContext);
            adHeight = adSize.getHeightPx(appContext);
        } else {
            adWidth = ScreenUtil.getScreenWidth(appContext);
            adHeight = ScreenUtil.getScreenHeight(appContext);
        }

        LogUtil.d(TAG, "RequestParameters AdSize: " + adWidth + "*" + adHeight);

        RequestParameters.Builder adRequestBuilder = new RequestParameters.Builder();
        if (config != null) {
            BaiduNativeHelper.addExtraToRequestParameters(TAG, adRequestBuilder, config.getExtra());
        }
        adRequestBuilder.setWidth(adWidth).setHeight(adHeight)
                .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy());
        // The listener created in the constructor receives the result of every load.
        nativeManager.loadPortraitVideoAd(adRequestBuilder.build(), adListener);
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            // Invalid responses are removed from the shared list in place, so a later getFeedList
            // only wraps what survives this check.
            BaiduNativeHelper.removeInvalidResponse(appContext, responses);
            return !responses.isEmpty();
        }
    }

    @Override
    public List<Feed<NativeResponse>> getFeedList(CustomFeedList<NativeResponse> customFeedList) {
        // The local list shadows the field. Each call creates fresh Feeds for every stored
        // response, so repeated calls leave several Feeds for the same response in the field.
        List<Feed<NativeResponse>> feeds = new ArrayList<>();
        synchronized (lock) {
            for (NativeResponse nativeResponse : responses) {
                feeds.add(new Feed<>(customFeedList, nativeResponse));
            }
            this.feeds.addAll(feeds);
            return feeds;
        }
    }

    @Override
    public FeedData getFeedData(NativeResponse nativeResponse) {
        return BaiduNativeHelper.getFeedData(nativeResponse);
    }

    @Override
    public FeedType getFeedType(@NonNull NativeResponse nativeResponse) {
        // Always VIDEO for this placement type.
        return FeedType.VIDEO;
    }

    @Override
    public View getView(@NonNull NativeResponse nativeResponse, FeedType feedType, NativeAdLayout adLayout) {
        // Mute is read from the ad config each time a view is bound, not at load time.
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        // The helper fills the caller's layout and reports show and click events with the
        // response. Those events are mapped back to a Feed through the accumulated list, using the
        // first match that findFeed returns.
        BaiduNativeHelper.fillPortraitVideoNativeResponse(TAG, adLayout, nativeResponse, muted, new BaiduNativeHelper.FillNativeResponseListener() {
            @Override
            public void onAdShown(NativeResponse response) {
                LogUtil.d(TAG, "onAdShown");
                Feed<NativeResponse> realFeed = Feed.findFeed(response, feeds);
                getFeedAdListener().onAdShown(realFeed);
            }

            @Override
            public void onAdClicked(NativeResponse response) {
                LogUtil.d(TAG, "onAdClicked");
                Feed<NativeResponse> realFeed = Feed.findFeed(response, feeds);
                getFeedAdListener().onAdClicked(realFeed);
            }
        });
        // The filled layout's root is returned as the ad view.
        return adLayout.getRootLayout();
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object getNetworkAd() {
        // Returns the live shared list itself, read without taking the lock.
        return responses;
    }
}
