/*
 * Adapts another native ad SDK to the CustomFeedList contract around one lazily created native
 * handler. loadAd builds the handler on first use from the ad unit id and the requested count, and
 * each non-empty load reply replaces mCampaignList under mLock. getFeedList wraps the stored
 * campaigns in Feeds and records them in mFeedList, which the click and impression callbacks
 * search to report the matching Feed. getView fills the layout from a campaign, adds media and
 * ad-choice views when the layout has slots for them, and registers the interactive views with the
 * handler. destroy releases the handler.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.MobvistaHelper;
import com.tornerel.ads.mediation.networkconfig.MobvistaFeedListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each Feed and view is built from one Campaign returned by the SDK.
 */
public class MobvistaFeedList extends CustomFeedList<Campaign> {
    private ILineItem mLineItem;
    private Context mContext;

    /**
     * Created on the first loadAd and reused for later loads. getView and destroy use this same
     * handler.
     */
    private MtgNativeHandler mNativeHandler;
    /**
     * Guards mCampaignList between the SDK load callback and getFeedList.
     */
    private final Object mLock = new Object();
    private List<Campaign> mCampaignList = new ArrayList<>();
    /**
     * A copy-on-write list, so lookups from SDK callbacks iterate a snapshot while getFeedList
     * appends to it.
     */
    private List<Feed<Campaign>> mFeedList = new CopyOnWriteArrayList<>();

    /**
     * Only SDK initialisation happens here. The native handler waits for the first loadAd.
     */
    public MobvistaFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;

        MobvistaHelper.init(context, mLineItem.getServerExtras());

    }

    @Override
    protected void loadAd() {
        // The handler is built lazily, so its ad count is getCount() at the first load. Later
        // loads reuse that handler and its properties.
        if (mNativeHandler == null) {
            initNativeHandler();
        }
        mNativeHandler.load();
    }

    private void initNativeHandler() {
        Map<String, Object> nativeProperties = MtgNativeHandler
                .getNativeProperties(MobvistaHelper.getAdUnitId(mLineItem.getServerExtras()));
        // Requested ad count. For example, getCount() of 3 asks for three campaigns per load.
        nativeProperties.put("ad_num", getCount());
        mNativeHandler = new MtgNativeHandler(nativeProperties, mContext);

        mNativeHandler.setAdListener(new NativeListener.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> list, int adSourceType) {
                // Only a non-empty reply replaces the stored campaigns. A null or empty reply
                // fails the load and keeps the previous list.
                if (list != null && list.size() > 0) {
                    synchronized (mLock) {
                        mCampaignList.clear();
                        mCampaignList.addAll(list);
                    }
                    getFeedAdListener().onAdLoaded();
                } else {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                            .appendError("onAdLoaded But List Is Null Or Empty"));
                }
            }

            @Override
            public void onAdLoadError(String errorMsg) {
                getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                        .appendError(errorMsg));
            }

            @Override
            public void onAdClick(Campaign campaign) {
                // Reports the click as the Feed that getFeedList created for this campaign.
                getFeedAdListener().onAdClicked(Feed.findFeed(campaign, mFeedList));
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogUtil.d(TAG, "onAdFramesLoaded");

            }

            // The SDK's impression event is only logged. Shows are reported from the
            // InteractionChecker in getView instead.
            @Override
            public void onLoggingImpression(int adSourceType) {
                LogUtil.d(TAG, "onLoggingImpression, adsourceType: " + adSourceType);
            }
        });

        // Every tracking event is only logged and none is forwarded to the feed listener.
        mNativeHandler.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onShowLoading(Campaign campaign) {
                LogUtil.d(TAG, "onShowLoading: " + campaign.getAppName());

            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                LogUtil.d(TAG, "onDismissLoading: " + campaign.getAppName());

            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                LogUtil.d(TAG, "onStartRedirection: " + campaign.getAppName());

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                LogUtil.d(TAG, "onFinishRedirection: " + campaign.getAppName());

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                LogUtil.d(TAG, "onRedirectionFailed: " + campaign.getAppName());

            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                LogUtil.d(TAG, "onDownloadStart: " + campaign.getAppName());

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                LogUtil.d(TAG, "onDownloadFinish: " + campaign.getAppName());

            }

            @Override
            public void onDownloadProgress(int progress) {
                LogUtil.d(TAG, "onDownloadProgress: " + progress);

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }
        });

    }

    /**
     * Maps campaign fields into FeedData without empty checks. IsApp is YES exactly when the
     * package name is non-empty, and the rating is stored in its string form.
     */
    @Override
    protected FeedData getFeedData(Campaign compaign) {
        FeedData data = new FeedData();
        data.setTitle(compaign.getAppName());
        data.setBody(compaign.getAppDesc());
        data.setCallToAction(compaign.getAdCall());
        data.setPkgName(compaign.getPackageName());
        data.setIsApp(!TextUtils.isEmpty(compaign.getPackageName()) ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO);
        data.setImageUrl(compaign.getImageUrl());
        data.setIconUrl(compaign.getIconUrl());
        data.setRating(String.valueOf(compaign.getRating()));
        return data;
    }

    @Override
    public List<Feed<Campaign>> getFeedList() {
        // Builds one new Feed per stored campaign without attaching FeedData here.
        List<Feed<Campaign>> feedList = new ArrayList<>();
        synchronized (mLock) {
            for (final Campaign compaign : mCampaignList) {
                Feed<Campaign> feed = new Feed<>(this, compaign);
                feedList.add(feed);
            }
            // The append happens inside the lock, so mFeedList and the returned list come from the
            // same campaign snapshot.
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    protected View getView(@NonNull final Campaign compaign, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // Text fields are set without empty checks, so the layout receives whatever the campaign
        // returns.
        nativeAdLayout.setTitle(compaign.getAppName());
        nativeAdLayout.setBody(compaign.getAppDesc());
        nativeAdLayout.setCallToAction(compaign.getAdCall());
        Context context = nativeAdLayout.getRootLayout().getContext();

        // Media and ad-choice views are created only when the layout has a slot for them.
        if (nativeAdLayout.hasMediaViewLayout()) {
            nativeAdLayout.setMediaView(createMTGMediaView(context, compaign));
        }

        nativeAdLayout.setIcon(compaign.getIconDrawable());

        if (nativeAdLayout.hasAdChoicesLayout()) {
            MTGAdChoice adChoice = new MTGAdChoice(context);
            adChoice.setCampaign(compaign);
            nativeAdLayout.setAdChoicesView(adChoice);
        }

        nativeAdLayout.setRating(compaign.getRating());

        // Passes null as the first argument and hands the layout's interactive views and the
        // campaign to the handler.
        mNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), compaign);

        // Impressions come from InteractionChecker on the root layout and are reported as the Feed
        // that matches this campaign.
        InteractionChecker interactionChecker = new InteractionChecker(context);
        interactionChecker.checkImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                getFeedAdListener().onAdShown(Feed.findFeed(compaign, mFeedList));
            }
        });


        return nativeAdLayout.getRootLayout();
    }

    /**
     * Each call builds a new media view bound to the campaign. Playback options are applied only
     * when a config is found, and video clicks are reported through the feed listener.
     */
    private MTGMediaView createMTGMediaView(Context context, Campaign campaign) {
        MTGMediaView mtgMediaView = new MTGMediaView(context);
        mtgMediaView.setNativeAd(campaign);

        // Set properties of MTGMediaView
        MobvistaFeedListConfig config = getNetworkConfigOrGlobal(MobvistaFeedListConfig.class);
        LogUtil.d(TAG, config != null ? "Has MobvistaFeedListConfig" : "Don't Has MobvistaFeedListConfig");
        if (config != null) {
            mtgMediaView.setAllowLoopPlay(config.allowLoopPlay());
            mtgMediaView.setAllowScreenChange(config.allowScreenChange());
            mtgMediaView.setAllowVideoRefresh(config.allowVideoRefresh());
            mtgMediaView.setIsAllowFullScreen(config.IsAllowFullScreen());
            mtgMediaView.setProgressVisibility(config.progressVisibility());
            mtgMediaView.setSoundIndicatorVisibility(config.soundIndicatorVisibility());
            mtgMediaView.setVideoSoundOnOff(config.videoSoundOnOff());
        }

        mtgMediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
            @Override
            public void onEnterFullscreen() {
                LogUtil.d(TAG, "MTGMediaView onEnterFullscreen");
            }

            @Override
            public void onExitFullscreen() {
                LogUtil.d(TAG, "MTGMediaView onExitFullscreen");

            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                LogUtil.d(TAG, "MTGMediaView onStartRedirection: " + campaign.getAppName());

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                LogUtil.d(TAG, "MTGMediaView onFinishRedirection: " + campaign.getAppName());

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                LogUtil.d(TAG, "MTGMediaView onRedirectionFailed: " + campaign.getAppName());

            }

            @Override
            public void onVideoAdClicked(Campaign campaign) {
                LogUtil.d(TAG, "MTGMediaView onVideoAdClicked: " + campaign.getAppName());
                // A video click inside the media view is reported the same way as a handler click,
                // as the Feed that matches the campaign.
                getFeedAdListener().onAdClicked(Feed.findFeed(campaign, mFeedList));
            }

            @Override
            public void onVideoStart() {
                LogUtil.d(TAG, "MTGMediaView onVideoStart");
            }
        });
        return mtgMediaView;
    }

    /**
     * Releases the handler only if loadAd created one. The stored campaigns and Feeds are not
     * cleared.
     */
    @Override
    protected void destroy() {
        if (mNativeHandler != null) {
            mNativeHandler.release();
        }
    }
}
