/*
 * Adapts a native ad SDK to the CustomFeedList contract. The constructor reads the app id and
 * placement id from the line item's server extras and initialises the SDK. loadAd requests
 * getCount() ads for that placement, and each reply replaces mCampaignList. getFeedList wraps
 * every stored ad in a Feed with its FeedData and also appends those Feeds to mFeedList, which the
 * show and click callbacks pass to Feed.findFeed together with the ad. getView picks a builder
 * from the ad's material type, and each builder binds the shared text, icon, call to action and
 * interaction registration before it fills the media area.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.kwad.sdk.nativead.KsNativeAdReporter;
import com.kwad.sdk.protocol.model.AdScene;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.KuaiShouHelper;
import com.tornerel.ads.mediation.networkconfig.KuaiShouGlobalConfig;
import com.tornerel.ads.mediation.networkconfig.KuaiShouNativeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Each Feed, FeedType lookup and view is built from one KsNativeAd.
 */
public class KuaiShouFeedList extends CustomFeedList<KsNativeAd> {

    private Context mContext;
    /**
     * Holds the ads from the latest load reply. The load callback fills it and getFeedList reads
     * it.
     */
    private ArrayList<KsNativeAd> mCampaignList = new ArrayList<>();
    private String mPostId;
    /**
     * Each getFeedList call appends fresh Feed objects here, so the list grows across calls until
     * destroy clears it.
     */
    private List<Feed<KsNativeAd>> mFeedList = new ArrayList<>();
    private final Object mLock = new Object();


    /**
     * The SDK is initialised as soon as the adapter is built, with the config returned by
     * getNetworkConfigOrGlobal. loadAd then calls the SDK without any setup of its own.
     */
    public KuaiShouFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;

        String appId = KuaiShouHelper.getAppId(lineItem.getServerExtras());
        // The placement id stays a string here and is only parsed in loadAd, so a bad id shows up
        // as a load failure rather than a constructor exception.
        mPostId = KuaiShouHelper.getPostId(lineItem.getServerExtras());

        KuaiShouHelper.init(context, appId,
                getNetworkConfigOrGlobal(KuaiShouGlobalConfig.class));
    }

    @Override
    protected void loadAd() {


        // mPostId must parse as a long; a null or non-numeric value fails the load.
        AdScene adScene;
        try {
            adScene = new AdScene(Long.valueOf(mPostId));
        } catch (NumberFormatException e) {
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Invalid PostId: " + mPostId));
            return;
        }
        // Asks for as many ads as the caller's getCount(). For example, a count of 3 requests
        // three ads in one call.
        adScene.adNum = getCount();

        // The result arrives asynchronously through this listener, and both outcomes are reported
        // through getFeedAdListener().
        KsAdSDK.getAdManager().loadNativeAd(adScene, new IAdRequestManager.NativeAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // The helper turns the SDK's numeric code and message into the mediation AdError.
                getFeedAdListener().onAdFailedToLoad(KuaiShouHelper.getKuaiShouAdError(errorCode, message));
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                // The list is cleared before the null or empty check, so a null or empty reply
                // discards earlier campaigns and fails the load.
                mCampaignList.clear();
                if (list != null && list.size() > 0) {
                    mCampaignList.addAll(list);
                    // onAdLoaded only signals readiness. Feeds are not built until getFeedList is
                    // called.
                    getFeedAdListener().onAdLoaded();
                } else {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeAdLoad() But List Is Null Or Empty"));
                }

            }
        });

    }

    @Override
    public List<Feed<KsNativeAd>> getFeedList() {
        // Builds one new Feed per stored ad. For example, two ads in mCampaignList give two Feeds,
        // each with FeedData from buildFeedData.
        List<Feed<KsNativeAd>> feedList = new ArrayList<>();

        for (KsNativeAd ksNativeAd : mCampaignList) {
            Feed<KsNativeAd> feed = new Feed<>(this, ksNativeAd);
            feed.setFeedData(buildFeedData(ksNativeAd));
            feedList.add(feed);
        }
        // Kept so the interaction callbacks registered in bindCommonData can map a KsNativeAd back
        // to the Feed handed out for it.
        mFeedList.addAll(feedList);
        return feedList;
    }

    @Override
    public FeedType getFeedType(@NonNull KsNativeAd ksNativeAd) {
        // Uses the same material-type mapping as buildFeedData and getView. Any code other than 1,
        // 2 or 3 yields UNKNOWN.
        switch (ksNativeAd.getMaterialType()) {
            case 1: // video
                return FeedType.VIDEO;
            case 2: // single image
                return FeedType.LARGE_IMAGE;
            case 3: // group image
                return FeedType.GROUP_IMAGE;
            default:
                return FeedType.UNKNOWN;
        }
    }

    /**
     * Copies only non-empty text fields, so blank SDK values leave the FeedData fields untouched.
     * The call to action falls back to a fixed label for interaction types 1 and 2, and the feed
     * type is left unset for an unknown material type.
     */
    private FeedData buildFeedData(KsNativeAd ksNativeAd) {
        FeedData data = new FeedData();
        if (!TextUtils.isEmpty(ksNativeAd.getAppName())) {
            data.setTitle(ksNativeAd.getAppName());
        }
        if (!TextUtils.isEmpty(ksNativeAd.getAdDescription())) {
            data.setBody(ksNativeAd.getAdDescription());
        }
        // Interaction types 1 and 2 each have their own fallback label. Any other type sets no
        // call to action.
        switch (ksNativeAd.getInteractionType()) {
            case 1: // download
                if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                    data.setCallToAction(ksNativeAd.getActionDescription());
                } else {
                    data.setCallToAction("立即下载");
                }
                break;
            case 2: // browser
                if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                    data.setCallToAction(ksNativeAd.getActionDescription());
                } else {
                    data.setCallToAction("查看详情");
                }
            default:
        }

        switch (ksNativeAd.getMaterialType()) {
            case 1: // video
                data.setFeedType(FeedType.VIDEO);
                break;
            case 2: // single image
                data.setFeedType(FeedType.LARGE_IMAGE);
                break;
            case 3: // group image
                data.setFeedType(FeedType.GROUP_IMAGE);
                break;
            default:
        }

        if (!TextUtils.isEmpty(ksNativeAd.getAppIconUrl())) {
            data.setIconUrl(ksNativeAd.getAppIconUrl());
        }

        return data;
    }

    /**
     * Returns null for a null ad or an unknown material type, so no view is produced for such ads.
     */
    @Override
    protected View getView(@NonNull KsNativeAd ksNativeAd, FeedType feedType, NativeAdLayout layout) {

        if (ksNativeAd != null) {

            switch (ksNativeAd.getMaterialType()) {
                case 1: // video
                    return getVideoItemView(layout, ksNativeAd);
                case 2: // single image
                    return getSingleImageItemView(layout, ksNativeAd);
                case 3: // group image
                    return getGroupImageItemView(layout, ksNativeAd);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Fills the given layout and returns that same layout. The SDK receives the root layout and
     * the interactive views, and it reports shows and clicks through the listener below.
     */
    private NativeAdLayout bindCommonData(NativeAdLayout layout, KsNativeAd ksNativeAd) {

        // 注册广告展示事件
        ksNativeAd.registerViewForInteraction(layout.getRootLayout(), layout.getInteractiveViewList(),
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        if (ad != null) {
                            // The Feed is looked up with the captured ksNativeAd. The callback's
                            // ad argument is only null-checked.
                            getFeedAdListener().onAdClicked(Feed.findFeed(ksNativeAd,mFeedList));
                        }
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        if (ad != null) {
                            getFeedAdListener().onAdShown(Feed.findFeed(ksNativeAd,mFeedList));

                        }
                    }
                });

        if (!TextUtils.isEmpty(ksNativeAd.getAppIconUrl())) {
            layout.setIcon(ksNativeAd.getAppIconUrl());
        }
        if (!TextUtils.isEmpty(ksNativeAd.getAppName())) {
            layout.setTitle(ksNativeAd.getAppName());
        }
        if (!TextUtils.isEmpty(ksNativeAd.getAdSource())) {
            layout.setAdvertiser(ksNativeAd.getAdSource());
        }
        if (ksNativeAd.getAdSource() != null) {
            layout.setAdChoices(ksNativeAd.getSdkLogo());
        }
        if (!TextUtils.isEmpty(ksNativeAd.getAdDescription())) {
            layout.setBody(ksNativeAd.getAdDescription());
        }
        // Download ads get a download listener that forwards each state to the listener from the
        // native config. Without a config, the ad's download listener is set to null.
        switch (ksNativeAd.getInteractionType()) {
            case 1: // download
                if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                    layout.setCallToAction(ksNativeAd.getActionDescription());
                } else {
                    layout.setCallToAction("立即下载");
                }
                // The config is looked up each time a download ad is bound, not once at load time.
                KuaiShouNativeConfig config = getNetworkConfigOrGlobal(KuaiShouNativeConfig.class);
                if (config != null) {
                    ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            config.getListener().onIdle();
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            config.getListener().onProgressUpdate(progress);
                        }

                        @Override
                        public void onDownloadFinished() {
                            config.getListener().onDownloadFinished();
                        }

                        @Override
                        public void onInstalled() {
                            config.getListener().onInstalled();
                        }
                    });
                } else {
                    LogUtil.d(TAG, "no config and download listener is null");
                    ksNativeAd.setDownloadListener(null);
                }
                break;
            case 2: // browser
                if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                    layout.setCallToAction(ksNativeAd.getActionDescription());
                } else {
                    layout.setCallToAction("查看详情");
                }
            default:
                break;
        }
        return layout;
    }

    /**
     * With a media area and a video URL, this plays the video in a centred VideoView inside a
     * FrameLayout. With no URL it shows the cover image instead, and without a media area only the
     * common data is bound.
     */
    private View getVideoItemView(NativeAdLayout layout, KsNativeAd ksNativeAd) {
        VideoView videoView = null;
        layout = bindCommonData(layout, ksNativeAd);

        if (layout.hasMediaViewLayout()) {

            if (!TextUtils.isEmpty(ksNativeAd.getVideoUrl())) {
                videoView = new VideoView(mContext);
                videoView.setVideoPath(ksNativeAd.getVideoUrl());
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Reports the end of playback to the SDK when the VideoView finishes.
                        KsNativeAdReporter.reportAdVideoPlayEnd(ksNativeAd);
                    }
                });
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.addView(videoView);
                ((FrameLayout.LayoutParams) videoView.getLayoutParams()).gravity = Gravity.CENTER;
                layout.setMediaView(frameLayout);
            } else {
                if (ksNativeAd.getVideoCoverImage() != null) {
                    layout.setMedia(ksNativeAd.getVideoCoverImage().getImageUrl());
                }
            }
            // A final copy lets the listener capture the view. It stays null when only a cover
            // image was used, which turns every callback below into a no-op.
            final VideoView finalVideoView = videoView;
            InteractionChecker interactionChecker = new InteractionChecker(mContext);
            // Ties playback to visibility on screen. On impression the video starts and play start
            // is reported; on visible it starts again; on hidden it pauses.
            interactionChecker.checkImpression(layout.getRootLayout(), new SimpleImpressionListener() {
                @Override
                public void onImpression() {
                    if (finalVideoView != null) {
                        finalVideoView.start();
                        // 上报视频播放开始事件
                        KsNativeAdReporter.reportAdVideoPlayStart(ksNativeAd);
                    }
                }

                @Override
                public void onVisible() {
                    if (finalVideoView != null) {
                        finalVideoView.start();
                    }
                }

                @Override
                public void onHiden() {
                    if (finalVideoView != null) {
                        finalVideoView.pause();
                    }

                }
            });
        }

        return layout.getRootLayout();
    }

    /**
     * Shows only the first image, and only if that image is non-null and valid. A null or empty
     * image list leaves just the common data.
     */
    private View getSingleImageItemView(final NativeAdLayout layout, final KsNativeAd ksNativeAd) {
        final NativeAdLayout boundLayout = bindCommonData(layout, ksNativeAd);

        if ((ksNativeAd.getImageList() == null) || (ksNativeAd.getImageList().isEmpty())) {
            return boundLayout.getRootLayout();
        }
        // Later images in the list are ignored for this material type.
        KsImage image = ksNativeAd.getImageList().get(0);
        if ((image != null) && (image.isValid())) {
            boundLayout.setMedia(image.getImageUrl());
        }
        return boundLayout.getRootLayout();
    }

    /**
     * Collects the URLs of the valid images in list order and skips null or invalid ones. For
     * example, three images with an invalid second one give a two-URL list.
     */
    private View getGroupImageItemView(NativeAdLayout layout, KsNativeAd ksNativeAd) {
        layout = bindCommonData(layout, ksNativeAd);

        List<String> imageList = new ArrayList<>();
        List<KsImage> ksImageList = ksNativeAd.getImageList();
        if ((ksImageList != null) && !ksImageList.isEmpty()) {
            for (int index = 0; index < ksImageList.size(); index++) {
                KsImage image = ksNativeAd.getImageList().get(index);
                if ((image != null) && image.isValid()) {
                    imageList.add(image.getImageUrl());
                }
            }
        }

        // An empty list is still passed when the ad has no usable images.
        layout.setMediaGroupImageList(imageList);

        return layout.getRootLayout();
    }

    /**
     * Drops the Feeds kept for the show and click callbacks.
     */
    @Override
    protected void destroy() {
        // The SDK ads in mCampaignList are left in place.
        mFeedList.clear();
    }
}
