/*
 * Shows a single Baidu patch-video ad as a feed list entry. The constructor initializes the Baidu
 * SDK for this line item's app id and creates one container. loadAd sizes that container, builds
 * the request and creates a PatchVideoNative that renders into the container, with listener
 * callbacks forwarded to the FeedAdListener. getFeedList wraps the container in a single Feed and
 * stores it in a field. Impression and click reports use whichever Feed that field holds when they
 * fire.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.nativevideo.PatchVideoNative;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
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

public class BaiduPatchVideoFeedList extends BaseFeedList<ViewGroup> {
    /**
     * Assigned only in getFeedList; the impression and click callbacks report this reference as it
     * stands at the moment they fire.
     */
    private Feed<ViewGroup> feed;
    /**
     * Created once per instance, so every load renders into this same container and every Feed
     * wraps it.
     */
    private RelativeLayout adContainer;
    private ILineItem lineItem;
    private PatchVideoNative patchVideoNative;
    private Context appContext;

    public BaiduPatchVideoFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
        super(context, lineItem, listener);
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        // The application context, not the caller's, is used for the container, for pixel
        // conversion and for the SDK object.
        appContext = context.getApplicationContext();
        this.lineItem = lineItem;
        adContainer = new RelativeLayout(appContext);
    }

    @Override
    public void loadAd(int count) {
        BaiduFeedListConfig config = getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, config != null ? "Has BaiduFeedListConfig" : "Don't has BaiduFeedListConfig");

        // The same size sets both the request dimensions and the container's layout params, so the
        // rendered ad and its container match.
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);

        RequestParameters.Builder adRequestBuilder = new RequestParameters.Builder();
        if (config != null) {
            BaiduNativeHelper.addExtraToRequestParameters(TAG, adRequestBuilder, config.getExtra());
        }
        adRequestBuilder
                .setWidth(adSize.getWidthPx(appContext))
                .setHeight(adSize.getHeightPx(appContext))
                .downloadAppConfirmPolicy(BaiduHelper.getDownloadAppConfirmPolicy());

        // Pixel values are recomputed here from the same AdSize used for the request a few lines
        // above.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(adSize.getWidthPx(appContext), adSize.getHeightPx(appContext));
        adContainer.setLayoutParams(layoutParams);

        // The SDK object is rebuilt on every loadAd call and kept in a field because onAdLoad
        // mutes it and getNetworkAd returns it.
        patchVideoNative = new PatchVideoNative(appContext, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),
                adContainer, new PatchVideoNative.IPatchVideoNativeListener() {

            @Override
            public void onAdLoad(String materialType) {
                LogUtil.d(TAG, "onAdLoad, MaterialType is: " + materialType);
                // Only the material types "video" and "normal" continue; anything else, including
                // null, reports a load failure and skips muting, impression tracking and
                // onAdLoaded.
                if (!"video".equals(materialType) && !"normal".equals(materialType)) {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Unsupported MaterialType: " + materialType));
                    return;
                }
                boolean muted = getAdConfig().isMuted();
                LogUtil.d(TAG, "AdConfig muted: " + muted);
                // Mute is applied only once material has loaded, taking the flag from the ad
                // config at that moment.
                patchVideoNative.setVideoMute(muted);

                // Impressions come from this tracker watching the container, not from the SDK's
                // onAdShow, which only logs.
                new InteractionTracker().trackImpression(adContainer, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d(TAG, "onImpression");
                        getFeedAdListener().onAdShown(feed);
                    }
                });
                // Reported after the impression tracker is attached, so the tracker is already in
                // place when the host reacts to the load.
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onAdFailed(NativeErrorCode errorCode) {
                LogUtil.e(TAG, "onAdFailed: " + errorCode.name());
                getFeedAdListener().onAdFailedToLoad(BaiduHelper.getAdError(errorCode));
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
            }

            @Override
            public void playCompletion() {
                LogUtil.d(TAG, "playCompletion");
            }

            @Override
            public void playError() {
                LogUtil.d(TAG, "playError");
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                // Reports the stored Feed; the SDK callback itself carries no response object.
                getFeedAdListener().onAdClicked(feed);
            }
        });

        patchVideoNative.requestAd(adRequestBuilder.build());
    }

    @Override
    public List<Feed<ViewGroup>> getFeedList(CustomFeedList<ViewGroup> customFeedList) {
        List<Feed<ViewGroup>> feeds = new ArrayList<>();
        // Each call replaces the stored Feed and returns a one-element list around the shared
        // container.
        feed = new Feed<>(customFeedList, adContainer);
        feeds.add(feed);
        return feeds;
    }

    @Override
    public FeedType getFeedType(@NonNull ViewGroup viewGroup) {
        // Always VIDEO, whatever the container holds.
        return FeedType.VIDEO;
    }

    @Override
    public View getView(@NonNull ViewGroup customView, FeedType feedType, NativeAdLayout adLayout) {
        // Returns the container unchanged; the feed type and layout arguments are ignored.
        return customView;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object getNetworkAd() {
        // A new one-element list around the current SDK object, which is null until loadAd has
        // run.
        List<PatchVideoNative> nativeResponses = new ArrayList<>();
        nativeResponses.add(patchVideoNative);
        return nativeResponses;
    }
}
