/*
 * Loads Baidu native responses through a BaiduNative instance and shows each one as the WebView
 * that the response itself carries. The network listener set in the constructor replaces the
 * shared response list under lock. It then reports load success or failure, in some cases only
 * after checking an eCPM derived from the responses. getFeedList wraps each stored response in a
 * Feed and records it in feeds. getView returns the response's WebView with an impression tracker
 * that finds that Feed again to report onAdShown, and destroy releases the BaiduNative instance.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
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

public class BaiduExpressCarouselFeedList extends BaseFeedList<NativeResponse> {
    private BaiduNative baiduNative;
    /**
     * Holds the current batch, written by the load callback and read by getFeedList, both under
     * lock.
     */
    private List<NativeResponse> nativeResponses = new ArrayList<>();
    private final Object lock = new Object();

    /**
     * Holds the Feeds created so far. It is copy-on-write so the impression callback can search it
     * without holding lock.
     */
    private List<Feed<NativeResponse>> feeds = new CopyOnWriteArrayList<>();


    public BaiduExpressCarouselFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        // The SDK is initialised before BaiduNative is built with the place id and its listener;
        // every load result for this object arrives through that one listener.
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        baiduNative = new BaiduNative(context,
                BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> nativeResponses) {
                        if (nativeResponses != null && !nativeResponses.isEmpty()) {
                            LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + nativeResponses.size());
                            // The new batch replaces the old one before any listener call, so a
                            // host reacting to onAdLoaded finds it ready in getFeedList.
                            synchronized (lock) {
                                BaiduExpressCarouselFeedList.this.nativeResponses.clear();
                                BaiduExpressCarouselFeedList.this.nativeResponses.addAll(nativeResponses);
                            }
                            // Without eCPM levels the load succeeds at once. With them, a helper
                            // result of 8.0 updates the line item to 8.0 and succeeds, while 0
                            // fails the load even though the responses stay stored.
                            if (!BaiduHelper.useEcpmLevel(lineItem.getServerExtras())) {
                                LogUtil.d(TAG, "not useEcpmLevel");
                                getFeedAdListener().onAdLoaded();
                            } else {
                                float ecpm = BaiduNativeHelper.getEcpmFromLevel(nativeResponses);
                                if (ecpm > 0) {
                                    lineItem.updateEcpm(ecpm);
                                    LogUtil.d(TAG, "updateEcpm: " + ecpm);
                                    getFeedAdListener().onAdLoaded();
                                } else {
                                    getFeedAdListener().onAdFailedToLoad(BaiduNativeHelper.getInvalidEcpmLevelError("0"));
                                }
                            }
                        } else {
                            // A null or empty list is treated as a failure, and the same text is
                            // both logged and appended to the error.
                            LogUtil.e(TAG, "onNativeLoad() But List<NativeResponse> Is Null Or Empty");
                            getFeedAdListener().onAdFailedToLoad(
                                    AdError.INTERNAL_ERROR().appendError("onNativeLoad() But List<NativeResponse> Is Null Or Empty"));
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        LogUtil.e(TAG, "onNativeFail: " + nativeErrorCode.name());
                        // The SDK error code is turned into an AdError by the helper.
                        getFeedAdListener().onAdFailedToLoad(BaiduHelper.getAdError(nativeErrorCode));
                    }
                });
    }

    @Override
    public void loadAd(int numAdsRequested) {
        // The network config falls back to the global one; without either, only the download
        // policy below shapes the request.
        BaiduFeedListConfig config = getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, (config != null) ? "Has BaiduFeedListConfig" : "Don't has BaiduFeedListConfig");

        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (config != null) {
            BaiduNativeHelper.addExtraToRequestParameters(TAG, builder, config.getExtra());
        }

        // Unlike the self-rendered variant, no width or height is set here.
        builder
                .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy());

        // Results return asynchronously through the listener registered in the constructor.
        baiduNative.makeRequest(builder.build());
    }

    @Override
    public List<Feed<NativeResponse>> getFeedList(CustomFeedList<NativeResponse> customFeedList) {
        // Every call wraps the whole current batch in new Feeds, appends them to feeds and returns
        // only these new ones.
        List<Feed<NativeResponse>> newFeeds = new ArrayList<>();
        synchronized (lock) {
            for (NativeResponse baiduNativeAd : nativeResponses) {
                Feed<NativeResponse> feed = new Feed<>(customFeedList, baiduNativeAd);
                newFeeds.add(feed);
            }
            feeds.addAll(newFeeds);
        }
        return newFeeds;
    }

    @Override
    public FeedData getFeedData(NativeResponse ad) {
        return BaiduNativeHelper.getFeedData(ad);
    }

    @Override
    public FeedType getFeedType(@NonNull NativeResponse ad) {
        return BaiduNativeHelper.getFeedType(ad);
    }

    @Override
    public View getView(@NonNull final NativeResponse response, FeedType feedType, NativeAdLayout customNativeAdLayout) {
        // The view shown is the WebView taken from the response; the feed type and the layout
        // argument are not used.
        WebView webView = response.getWebView();
        // InteractionTracker watches the WebView, and when it reports an impression the response
        // is mapped to its Feed for onAdShown. This method wires no click callback.
        new InteractionTracker().trackImpression(webView, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                getFeedAdListener().onAdShown(Feed.findFeed(response, feeds));
            }
        });
        return webView;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the stored list itself rather than a copy.
        return nativeResponses;
    }

    @Override
    public void destroy() {
        // Releases the BaiduNative instance built in the constructor.
        baiduNative.destroy();
    }

}
