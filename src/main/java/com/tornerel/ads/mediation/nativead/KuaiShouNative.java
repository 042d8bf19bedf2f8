/*
 * Connects a KsAdSDK native ad to the CustomNative mediation flow. The constructor reads the app
 * id and post id from the line item's server extras and initializes the SDK. loadAd requests ads
 * for the post id, keeps the first ad in mNativeAd, and reports success or failure through
 * getAdListener. getAdView picks a renderer by material type. Each renderer first calls
 * bindCommonData, which registers click and show callbacks and fills the text fields, and then
 * fills the media area. The video renderer keeps its VideoView in mVideoView so that destroy can
 * stop playback.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.media.MediaPlayer;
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
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.KuaiShouHelper;
import com.tornerel.ads.mediation.networkconfig.KuaiShouGlobalConfig;
import com.tornerel.ads.mediation.networkconfig.KuaiShouNativeConfig;

import java.util.ArrayList;
import java.util.List;

public class KuaiShouNative extends CustomNative {
    /**
     * Used to create the VideoView, its FrameLayout wrapper and the InteractionChecker.
     */
    private Context mContext;
    /**
     * Kept as a string here and parsed to a long only in loadAd.
     */
    private String mPostId;

    /**
     * Set only by a successful onNativeAdLoad and cleared by destroy; getAdView renders nothing
     * while it is null.
     */
    private KsNativeAd mNativeAd;
    /**
     * Set only when a video ad is rendered into a layout that has a media view; it is null when
     * that ad had no video URL.
     */
    private VideoView mVideoView;

    public KuaiShouNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        // The SDK is initialized in the constructor so it is ready before loadAd runs; the global
        // network config, if any, is passed along.
        String appId = KuaiShouHelper.getAppId(lineItem.getServerExtras());
        mPostId = KuaiShouHelper.getPostId(lineItem.getServerExtras());
        KuaiShouHelper.init(mContext, appId,
                getNetworkConfigOrGlobal(KuaiShouGlobalConfig.class));
    }

    @Override
    protected void loadAd() {
        // A post id that is null or not numeric fails the load.
        AdScene adScene;
        try {
            // For example, "12345" becomes AdScene(12345L), while "abc" throws and is reported as
            // INVALID_REQUEST with "Invalid PostId: abc".
            adScene = new AdScene(Long.valueOf(mPostId));
        } catch (NumberFormatException e) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Invalid PostId: " + mPostId));
            return;
        }
        // The load result arrives later through this listener, not as a return value.
        KsAdSDK.getAdManager().loadNativeAd(adScene,
                new IAdRequestManager.NativeAdListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // The helper maps the SDK's error code and message to an AdError.
                        getAdListener().onAdFailedToLoad(
                                KuaiShouHelper.getKuaiShouAdError(errorCode, message));
                    }

                    @Override
                    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                        // A null or empty list fails the load.
                        if (list != null && list.size() > 0) {
                            // Only the first ad is kept; for a list of three ads, index 0 is used
                            // and the others are ignored.
                            mNativeAd = list.get(0);
                            getAdListener().onAdLoaded();
                        } else {
                            getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeAdLoad() But List Is Null Or Empty"));
                        }
                    }
                });
    }

    @Override
    protected void destroy() {
        // Stops the video shown by getAdView and drops the ad.
        if (mVideoView != null) {
            // stopPlayback also releases the VideoView's media player, so this view cannot resume
            // after destroy.
            mVideoView.stopPlayback();
        }
        mNativeAd = null;
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // Returns null when no ad is loaded or when the material type is anything other than 1, 2
        // or 3.
        if (mNativeAd != null) {
            // material type: 1 video, 2 single image, 3 image group
            switch (mNativeAd.getMaterialType()) {
                case 1:
                    return getVideoItemView(nativeAdLayout, mNativeAd);
                case 2:
                    return getSingleImageItemView(nativeAdLayout, mNativeAd);
                case 3:
                    return getGroupImageItemView(nativeAdLayout, mNativeAd);
            }
        }
        return null;
    }

    /**
     * Registers the root layout and the interactive views with the ad so the SDK detects clicks
     * and shows, and forwards both to getAdListener. It then fills the text fields and the call to
     * action. The same layout is returned so callers can keep using it.
     */
    private NativeAdLayout bindCommonData(NativeAdLayout widgetParent, KsNativeAd ksNativeAd) {
        ksNativeAd.registerViewForInteraction(widgetParent.getRootLayout(), widgetParent.getInteractiveViewList(),
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                        // A callback that carries a null ad is ignored and not reported.
                        if (ksNativeAd != null) {
                            getAdListener().onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(KsNativeAd ksNativeAd) {
                        if (ksNativeAd != null) {
                            getAdListener().onAdShown();
                        }
                    }
                });

        // Each text field is set only when its value is non-empty, so the layout keeps its
        // existing content otherwise.
        if (!TextUtils.isEmpty(ksNativeAd.getAppIconUrl())) {
            widgetParent.setIcon(ksNativeAd.getAppIconUrl());
        }

        if (!TextUtils.isEmpty(ksNativeAd.getAppName())) {
            widgetParent.setTitle(ksNativeAd.getAppName());
        }
        if (!TextUtils.isEmpty(ksNativeAd.getAdSource())) {
            widgetParent.setAdvertiser(ksNativeAd.getAdSource());
        }

        if (ksNativeAd.getAdSource() != null) {
            widgetParent.setAdChoices(ksNativeAd.getSdkLogo());
        }

        if (!TextUtils.isEmpty(ksNativeAd.getAdDescription())) {
            widgetParent.setBody(ksNativeAd.getAdDescription());
        }

        // interaction type: 1 app download, 2 landing page
        switch (ksNativeAd.getInteractionType()) {
            case 1:

                if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                    widgetParent.setCallToAction(
                            ksNativeAd.getActionDescription());
                } else {
                    // A fixed default label is used when the SDK supplies no action description.
                    widgetParent.setCallToAction("立即下载");
                }
                // Download events are forwarded to the listener held by KuaiShouNativeConfig,
                // resolved from the network-specific config or the global one.
                final KuaiShouNativeConfig config = getNetworkConfigOrGlobal(KuaiShouNativeConfig.class);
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
                    // With no config, any download listener on the ad is cleared.
                    ksNativeAd.setDownloadListener(null);
                }

                break;
            case 2:
                if (!TextUtils.isEmpty(ksNativeAd.getActionDescription())) {
                    widgetParent.setCallToAction(
                            ksNativeAd.getActionDescription());
                } else {
                    // A fixed default label for landing-page ads with no action description.
                    widgetParent.setCallToAction("查看详情");
                }
                break;
        }

        return widgetParent;
    }


    /**
     * Plays the ad video in a centered FrameLayout when a video URL exists; otherwise it shows the
     * cover image as static media. Playback follows the layout's visibility. Without a media view
     * layout, only the common data is bound and mVideoView is left unchanged.
     */
    private View getVideoItemView(NativeAdLayout widgetParent, final KsNativeAd ksNativeAd) {
        VideoView videoView = null;
        widgetParent = bindCommonData(widgetParent, ksNativeAd);
        if (widgetParent.hasMediaViewLayout()) {
            if (!TextUtils.isEmpty(ksNativeAd.getVideoUrl())) {
                videoView = new VideoView(mContext);
                videoView.setVideoPath(ksNativeAd.getVideoUrl());
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        KsNativeAdReporter.reportAdVideoPlayEnd(ksNativeAd);
                    }
                });

                FrameLayout mediaView = new FrameLayout(mContext);
                mediaView.addView(videoView);
                ((FrameLayout.LayoutParams) videoView.getLayoutParams()).gravity = Gravity.CENTER;
                widgetParent.setMediaView(mediaView);
            } else if (ksNativeAd.getVideoCoverImage() != null) {
                // Without a video URL, the cover image is shown instead and no VideoView is
                // created.
                widgetParent.setMedia(ksNativeAd.getVideoCoverImage().getImageUrl());
            }

            // A final copy is needed so the anonymous listener can capture it.
            final VideoView finalVideoView = videoView;
            mVideoView = videoView;
            // The first impression starts playback and reports play start to the SDK. Later
            // visibility changes only resume playback on visible and pause it on hidden, without
            // reporting again.
            new InteractionChecker(mContext).checkImpression(widgetParent.getRootLayout(),
                    new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            if(finalVideoView != null) {
                                finalVideoView.start();
                                KsNativeAdReporter.reportAdVideoPlayStart(ksNativeAd);
                            }
                        }

                        @Override
                        public void onVisible() {
                            if(finalVideoView != null) {
                                finalVideoView.start();
                            }
                        }

                        @Override
                        public void onHiden() {
                            if(finalVideoView != null) {
                                finalVideoView.pause();
                            }
                        }
                    });
        }

        return widgetParent.getRootLayout();

    }

    /**
     * Only the first image is used; if it is null or invalid, no media is set.
     */
    private View getSingleImageItemView(NativeAdLayout widgetParent, KsNativeAd ksNativeAd) {
        widgetParent = bindCommonData(widgetParent, ksNativeAd);
        if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
            KsImage image = ksNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                widgetParent.setMedia(image.getImageUrl());
            }
        }
        return widgetParent.getRootLayout();
    }

    private View getGroupImageItemView(NativeAdLayout widgetParent, KsNativeAd ksNativeAd) {
        widgetParent = bindCommonData(widgetParent, ksNativeAd);

        // For images [valid A, invalid B, valid C], this list becomes [A, C]; it stays empty when
        // the ad has no usable images.
        List<String> imageUrls = new ArrayList<>();

        List<KsImage> imageList = ksNativeAd.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            for (int index = 0; index < imageList.size(); index++) {
                KsImage image = ksNativeAd.getImageList().get(index);
                if (image != null && image.isValid()) {
                    imageUrls.add(image.getImageUrl());
                }
            }
        }
        // Set even when the list is empty, so the layout always receives a list.
        widgetParent.setMediaGroupImageList(imageUrls);
        return widgetParent.getRootLayout();
    }

}
