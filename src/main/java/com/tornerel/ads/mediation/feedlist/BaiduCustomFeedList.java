/*
 * Loads a batch of Baidu native responses through BaiduNativeManager and exposes them as
 * self-rendered feed items drawn into a NativeAdLayout supplied by the caller. loadAd sends a
 * request, and the SDK's load callback replaces the shared response list under lock. It then
 * reports success or failure to the FeedAdListener, in some cases only after deriving an eCPM from
 * the responses. The host then calls isReady, then getFeedList to wrap each response in a Feed,
 * then getView for each item. The show and click callbacks set up in getView look the Feed back up
 * in the feeds list.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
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

public class BaiduCustomFeedList extends BaseFeedList<NativeResponse> {
    /**
     * The application context is kept instead of the passed context and is used for pixel
     * conversion and response validity checks.
     */
    private Context appContext;
    private BaiduNativeManager nativeManager;
    private BaiduNativeManager.FeedAdListener feedAdListener;
    /**
     * Holds the latest batch from the SDK. The load callback writes it, and isReady and
     * getFeedList read it, all under lock, so a new batch cannot arrive while one of them
     * iterates.
     */
    private List<NativeResponse> nativeResponses = new ArrayList<>();
    private final Object lock = new Object();

    /**
     * Holds every Feed handed out so far. It is copy-on-write so the show and click callbacks can
     * search it with Feed.findFeed without taking lock while getFeedList appends.
     */
    private List<Feed<NativeResponse>> feeds = new CopyOnWriteArrayList<>();

    public BaiduCustomFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        // The SDK is initialised with the app id from the server extras before the native manager
        // is built for the ad place id.
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        appContext = context.getApplicationContext();
        nativeManager = new BaiduNativeManager(context,
                BaiduHelper.getAdPlaceId(lineItem.getServerExtras()), true);
        // Video caching is allowed on any network, not only on Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(false);

        // The listener is built once here and passed to every loadFeedAd call, so each load
        // reports through the base class's FeedAdListener.
        this.feedAdListener = new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                if (nativeResponses != null && !nativeResponses.isEmpty()) {
                    LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + nativeResponses.size());
                    // The old batch is replaced rather than merged. This runs before onAdLoaded,
                    // so isReady and getFeedList already see the new responses when the host
                    // reacts to the load.
                    synchronized (lock) {
                        BaiduCustomFeedList.this.nativeResponses.clear();
                        BaiduCustomFeedList.this.nativeResponses.addAll(nativeResponses);
                    }
                    // When eCPM levels are on, the price comes from the responses. If the helper
                    // returns 12.5, the line item is updated to 12.5 and the load succeeds. If it
                    // returns 0 or less, the load fails with an invalid-level error, although the
                    // responses stay stored.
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
                    // A null or empty list counts as a failed load, not as a load of zero ads.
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
        };
    }

    @Override
    public void loadAd(int numAdsRequested) {
        // The config specific to this network falls back to the global one. When neither exists,
        // the request carries no extras.
        BaiduFeedListConfig config = getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, (config != null) ? "Has BaiduFeedListConfig" : "Don't has BaiduFeedListConfig");

        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (config != null) {
            BaiduNativeHelper.addExtraToRequestParameters(TAG, builder, config.getExtra());
        }

        // The request size is fixed at 640 by 360 dp, converted to pixels for the app context, and
        // the count passed to loadAd does not reach the request.
        builder.setWidth(ScreenUtil.dp2px(appContext, 640))
                .setHeight(ScreenUtil.dp2px(appContext, 360))
                .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy());
        RequestParameters requestParameters = builder.build();

        nativeManager.loadFeedAd(requestParameters, feedAdListener);
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            // Responses the helper judges no longer usable are dropped before answering. isReady
            // can therefore turn false after a successful load once every stored response has been
            // removed.
            BaiduNativeHelper.removeInvalidResponse(appContext, nativeResponses);
            return !nativeResponses.isEmpty();
        }
    }

    @Override
    public List<Feed<NativeResponse>> getFeedList(CustomFeedList<NativeResponse> customFeedList) {
        // Each call builds fresh Feed wrappers for the current batch and appends them to feeds,
        // but returns only the wrappers made in this call.
        List<Feed<NativeResponse>> newFeeds = new ArrayList<>();
        synchronized (lock) {
            for (NativeResponse baiduNativeAd : nativeResponses) {
                newFeeds.add(new Feed<NativeResponse>(customFeedList, baiduNativeAd));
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
    public View getView(@NonNull NativeResponse ad, FeedType feedType, NativeAdLayout customNativeAdLayout) {
        // The helper binds the response into the layout and calls back on show and click. Each
        // callback maps the raw response to its Feed by searching every Feed created so far.
        BaiduNativeHelper.fillCustomNativeResponse(TAG, customNativeAdLayout,
                ad, new BaiduNativeHelper.FillNativeResponseListener() {
                    @Override
                    public void onAdShown(NativeResponse ad) {
                        getFeedAdListener().onAdShown(Feed.findFeed(ad, feeds));
                    }

                    @Override
                    public void onAdClicked(NativeResponse ad) {
                        getFeedAdListener().onAdClicked(Feed.findFeed(ad, feeds));
                    }
                });
        // The root of the filled layout is the view handed back to the host.
        return customNativeAdLayout.getRootLayout();
    }

    @Override
    public Object getNetworkAd() {
        // Returns the stored list itself, not a copy.
        return nativeResponses;
    }

    @Override
    public void destroy() {

    }

}
