/*
 * Shows one Baidu H5 express ad view per load, sized from the ad config's express size. The
 * constructor gets the view from the H5 view manager and registers a listener that turns its
 * data-loaded, failure, show and click events into FeedAdListener calls. loadAd applies the size
 * both to the view's layout params and to the request. getFeedList wraps that same view in a
 * single Feed, which the show and click events then report.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.BaiduNativeAdPlacement;
import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.BaiduNativeH5AdViewManager;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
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

public class BaiduExpressFeedList extends BaseFeedList<BaiduNativeH5AdView> {
    /**
     * The application context is used for converting the express size to pixels.
     */
    private Context appContext;
    private BaiduNativeH5AdView adView;
    /**
     * Set only in getFeedList. Show or click events that arrive before that call pass null to the
     * listener.
     */
    private Feed<BaiduNativeH5AdView> feed;

    public BaiduExpressFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        appContext = context.getApplicationContext();
        BaiduNativeAdPlacement nativeAdPlacement = new BaiduNativeAdPlacement();
        nativeAdPlacement.setApId(BaiduHelper.getAdPlaceId(lineItem.getServerExtras()));
        // The view is taken for this place id at index 0 from the manager's shared instance and is
        // reused for every load.
        adView = BaiduNativeH5AdViewManager.getInstance().getBaiduNativeH5AdView(context, nativeAdPlacement, 0);
        adView.setEventListener(new BaiduNativeH5AdView.BaiduNativeH5EventListner() {
            @Override
            public void onAdDataLoaded() {
                LogUtil.d(TAG, "onAdDataLoaded");
                // Data loading alone counts as a successful load; there is no eCPM check in this
                // variant.
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onAdFail(String reason) {
                LogUtil.e(TAG, "onAdFail: " + reason);
                // The failure reason text from the SDK is appended to a generic internal error.
                getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(reason));
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                // The impression is recorded on the view first, then onAdShown is reported with
                // the current Feed.
                adView.recordImpression();
                getFeedAdListener().onAdShown(feed);
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getFeedAdListener().onAdClicked(feed);
            }
        });
    }

    @Override
    public void loadAd(int numAdsRequested) {
        BaiduFeedListConfig config = getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, (config != null) ? "Has BaiduFeedListConfig" : "Don't has BaiduFeedListConfig");

        // The ad config's express size is used, or a default when none is set. It is converted to
        // pixels once, so the view's layout params and the request carry the same width and
        // height.
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);
        int expressWidth = adSize.getWidthPx(appContext);
        int expressHeight = adSize.getHeightPx(appContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(expressWidth, expressHeight);
        adView.setLayoutParams(layoutParams);

        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (config != null) {
            BaiduNativeHelper.addExtraToRequestParameters(TAG, builder, config.getExtra());
        }

        builder.setWidth(expressWidth)
                .setHeight(expressHeight)
                .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy());
        // The request is made on the view itself, which later raises the load and display events.
        adView.makeRequest(builder.build());
    }

    @Override
    public List<Feed<BaiduNativeH5AdView>> getFeedList(CustomFeedList<BaiduNativeH5AdView> customFeedList) {
        // Always exactly one Feed, created anew on each call, and it replaces the field used by
        // the show and click events.
        List<Feed<BaiduNativeH5AdView>> feeds = new ArrayList<>();
        feed = new Feed<>(customFeedList, adView);
        feeds.add(feed);
        return feeds;
    }

    @Override
    public Object getNetworkAd() {
        // Each call builds a new one-element list around the single view.
        List<BaiduNativeH5AdView> adViews = new ArrayList<BaiduNativeH5AdView>();
        adViews.add(adView);
        return adViews;
    }

    @Override
    public void destroy() {

    }

    @Override
    public View getView(@NonNull BaiduNativeH5AdView expressAdView, FeedType feedType, NativeAdLayout customNativeAdLayout) {
        // The H5 view is returned unchanged; the feed type and the layout argument are not used.
        return expressAdView;
    }
}
