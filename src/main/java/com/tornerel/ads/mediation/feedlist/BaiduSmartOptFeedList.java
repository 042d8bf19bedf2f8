/*
 * Loads Baidu smart-opt native feed ads through BaiduNativeManager and renders each response with
 * the SDK's FeedNativeView. Loading, eCPM checking, the lock-guarded response list and the
 * accumulated Feed list follow the same path as the portrait-video list. The request carries no
 * size, and the feed type comes from the response. getView binds a response to a new
 * FeedNativeView and registers SDK interaction callbacks that report clicks and exposures as
 * Feeds. It also routes taps on the view back to the response's handleClick. The ad config's size
 * is applied to that view's layout params.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.BaiduHelper;
import com.tornerel.ads.mediation.helper.BaiduNativeHelper;
import com.tornerel.ads.mediation.networkconfig.BaiduFeedListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduSmartOptFeedList extends BaseFeedList<NativeResponse> {
    private BaiduNativeManager nativeManager;
    private BaiduNativeManager.FeedAdListener adListener;
    /**
     * Guarded by lock; replaced wholesale on each successful load and pruned in place by isReady.
     */
    private List<NativeResponse> responses = new ArrayList<>();
    private final Object lock = new Object();
    /**
     * Appended to by every getFeedList call and searched by the interaction callbacks in getView.
     */
    private List<Feed<NativeResponse>> feeds = new CopyOnWriteArrayList<>();
    private Context appContext;

    public BaiduSmartOptFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
        super(context, lineItem, listener);
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        appContext = context.getApplicationContext();

        nativeManager = new BaiduNativeManager(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()), true);
        // Video caching is set so it is not restricted to Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(false);
        adListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                // A null or empty list is logged and reported as a load failure, and the stored
                // responses are left untouched.
                if (nativeResponseList != null && !nativeResponseList.isEmpty()) {
                    LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + nativeResponseList.size());
                    // Swapping under the lock keeps isReady and getFeedList from seeing a
                    // half-filled list.
                    synchronized (lock) {
                        responses.clear();
                        responses.addAll(nativeResponseList);
                    }
                    // With eCPM levels off, any non-empty batch counts as loaded. Otherwise a
                    // derived eCPM of 0 or below fails the load, though the batch stays stored.
                    if (!BaiduHelper.useEcpmLevel(lineItem.getServerExtras())) {
                        LogUtil.d(TAG, "not useEcpmLevel");
                        getFeedAdListener().onAdLoaded();
                    } else {
                        float ecpm = BaiduNativeHelper.getEcpmFromLevel(nativeResponseList);
                        if (ecpm > 0) {
                            // The price is pushed to the line item before success is reported.
                            lineItem.updateEcpm(ecpm);
                            LogUtil.d(TAG, "updateEcpm: " + ecpm);
                            getFeedAdListener().onAdLoaded();
                        } else {
                            getFeedAdListener().onAdFailedToLoad(BaiduNativeHelper.getInvalidEcpmLevelError("0"));
                        }
                    }
                } else {
                    LogUtil.e(TAG, "onNativeLoad() But List<NativeResponse> Is Null Or Empty");
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeLoad() But List<NativeResponse> Is Null Or Empty"));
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
        };
    }

    @Override
    public void loadAd(int count) {
        BaiduFeedListConfig config = getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, config != null ? "Has BaiduFeedListConfig" : "Don't has BaiduFeedListConfig");

        RequestParameters.Builder adRequestBuilder = new RequestParameters.Builder();
        if (config != null) {
            BaiduNativeHelper.addExtraToRequestParameters(TAG, adRequestBuilder, config.getExtra());
        }
        // No width or height is put on this request; the ad size is applied only to the view in
        // getView.
        adRequestBuilder.downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy());
        nativeManager.loadFeedAd(adRequestBuilder.build(), adListener);
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            // Invalid responses are removed from the shared list, and readiness means at least one
            // response survived.
            BaiduNativeHelper.removeInvalidResponse(appContext, responses);
            return !responses.isEmpty();
        }
    }

    @Override
    public List<Feed<NativeResponse>> getFeedList(CustomFeedList<NativeResponse> customFeedList) {
        // The local list shadows the field. Every call creates new Feeds and appends them to the
        // field as well, so one response can map to several Feeds.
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
        // Unlike the portrait list, the type is derived from each response by the helper.
        return BaiduNativeHelper.getFeedType(nativeResponse);
    }

    @Override
    public View getView(@NonNull final NativeResponse response, FeedType feedType, NativeAdLayout adLayout) {
        // The view is built in the host layout's context rather than the application context.
        final Context context = adLayout.getRootLayout().getContext();
        final FeedNativeView baiduFeedView = new FeedNativeView(context);
        //View 绑定
        baiduFeedView.setAdData((XAdNativeResponse) response);
        // Only onAdClick and onADExposed reach the FeedAdListener, each resolved to a Feed through
        // the accumulated list. The union click and exposure failure are only logged.
        response.registerViewForInteraction(baiduFeedView, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getFeedAdListener().onAdClicked(Feed.findFeed(response, feeds));
            }

            @Override
            public void onAdUnionClick() {
                LogUtil.d(TAG, "onAdUnionClick");
            }

            @Override
            public void onADExposed() {
                LogUtil.d(TAG, "onADExposed");
                getFeedAdListener().onAdShown(Feed.findFeed(response, feeds));
            }

            @Override
            public void onADStatusChanged() {
                // Call-to-action text is read fresh on each status change, for logging only.
                String actionText = BaiduNativeHelper.getCallToAction(response);
                LogUtil.d(TAG, "onADStatusChanged: " + actionText);
            }

            @Override
            public void onADExposureFailed(int reason) {
                LogUtil.e(TAG, "onADExposureFailed: " + reason);
            }
        });

        // A tap on the view is handed to the response's handleClick. Clicks reach the
        // FeedAdListener through onAdClick above, not from this handler.
        new InteractionTracker().trackClick(baiduFeedView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.handleClick(baiduFeedView);
            }
        });

        // Read at bind time, so a change in the ad config's size affects views created afterwards.
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);
        // Pixel sizes are converted with the application context even though the view itself uses
        // the layout's context.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(adSize.getWidthPx(appContext), adSize.getHeightPx(appContext));
        baiduFeedView.setLayoutParams(layoutParams);
        return baiduFeedView;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object getNetworkAd() {
        // Returns the live shared list, not a copy, read without taking the lock.
        return responses;
    }
}
