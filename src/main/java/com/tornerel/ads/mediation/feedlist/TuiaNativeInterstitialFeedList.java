/*
 * Adapts a single image ad from the SDK's Ad object to the feed-list mediation contract. The
 * constructor builds the Ad only for an Activity context. loadAd then registers a callback,
 * requests the ad, and caches the returned DataBean if it has an image URL. getFeedList wraps that
 * bean in one Feed, and getFeedData and getView turn it into metadata and a clickable image or GIF
 * view. A click calls mAd.show(), and the SDK's page callbacks report shown, closed and clicked
 * events against the stored Feed.
 */
package com.tornerel.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mediamain.android.nativead.Ad;
import com.mediamain.android.nativead.DefaultAdCallBack;
import com.mediamain.android.view.bean.FoxResponseBean;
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
import com.tornerel.ads.mediation.helper.FoxGifView;
import com.tornerel.ads.mediation.helper.TuiaFeedListHelper;
import com.tornerel.ads.mediation.helper.TuiaHelper;

import java.util.ArrayList;
import java.util.List;

public class TuiaNativeInterstitialFeedList extends BaseFeedList<FoxResponseBean.DataBean> {

    private Activity mActivity;
    /**
     * Set only when the constructor receives an Activity; loadAd checks it because mAd and
     * mActivity stay null otherwise.
     */
    private boolean mIsActivityContext;

    private Ad mAd;
    /**
     * Assigned in onReceiveAd just before onAdLoaded is signalled, and read by getFeedList, so
     * getFeedList wraps null if it runs before a successful load.
     */
    private FoxResponseBean.DataBean mDataBean;
    /**
     * Created by getFeedList; the SDK's page callbacks pass it to the listener, so any event that
     * arrives before getFeedList reports null.
     */
    private Feed<FoxResponseBean.DataBean> mFeed;

    public TuiaNativeInterstitialFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        // Helper initialisation and the line item's event-track update run for every context,
        // including non-Activity ones that later fail in loadAd.
        TuiaHelper.init(context);
        TuiaHelper.updateLineItemEnableEventTrack(lineItem);
        if (context instanceof Activity) {
            mIsActivityContext = true;
            mActivity = (Activity) context;
            // The slot id comes from the line item's server extras and is passed as text through
            // String.valueOf, together with the app key and user id.
            mAd = new Ad(TuiaHelper.getAppKey(context),
                    String.valueOf(TuiaHelper.getSlotId(lineItem.getServerExtras())), TuiaHelper.getUserId());
        } else {
            LogUtil.e(TAG, "Context is not Activity");
        }
    }

    @Override
    public void loadAd(int adCount) {
        if (mIsActivityContext) {
            // Registers the callback that the request started by mAd.loadAd below reports to; both
            // calls use the stored Activity.
            mAd.init(mActivity, null, 2, new DefaultAdCallBack() {
                @Override
                public void onReceiveAd(FoxResponseBean.DataBean dataBean) {
                    // A bean without an image URL is treated as a load failure, since getView has
                    // nothing else to render for this ad.
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.getImageUrl())) {
                        LogUtil.d(TAG, "onReceiveAd with DataBean: " + dataBean.getImageUrl());
                        mDataBean = dataBean;
                        getFeedAdListener().onAdLoaded();
                    } else {
                        LogUtil.e(TAG, "onReceiveAd but AdResponseBean.DataBean or imageUrl is null");
                        getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                .appendError("onReceiveAd but AdResponseBean.DataBean or imageUrl is null"));
                    }
                }

                @Override
                public void onReceiveAd() {
                    LogUtil.d(TAG, "onReceiveAd");
                }

                @Override
                public void onFailedToReceiveAd(int code, String reason) {
                    LogUtil.e(TAG, "onFailedToReceiveAd: " + code + ", " + reason);
                    getFeedAdListener().onAdFailedToLoad(TuiaHelper.getAdError(code, reason));
                }

                @Override
                public void onActivityShow() {
                    LogUtil.d(TAG, "onActivityShow");
                    getFeedAdListener().onAdShown(mFeed);
                }

                @Override
                public void onActivityClose() {
                    LogUtil.d(TAG, "onActivityClose");
                    getFeedAdListener().onAdClosed(mFeed);
                }

                // Opening the prize page counts as a click, as does the reward page below; both
                // close events are only logged.
                @Override
                public void onPrizeShow() {
                    LogUtil.d(TAG, "onPrizeShow");
                    getFeedAdListener().onAdClicked(mFeed);
                }

                @Override
                public void onPrizeClose() {
                    LogUtil.d(TAG, "onPrizeClose");
                }

                @Override
                public void onRewardShow() {
                    LogUtil.d(TAG, "onRewardShow");
                    getFeedAdListener().onAdClicked(mFeed);
                }

                @Override
                public void onRewardClose() {
                    LogUtil.d(TAG, "onRewardClose");
                }
            });
            mAd.loadAd(mActivity, true);
        } else {
            // Without an Activity no Ad was created, so loading fails at once with an
            // invalid-request error instead of touching mAd.
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Context is not Activity"));
        }
    }

    @Override
    public List<Feed<FoxResponseBean.DataBean>> getFeedList(CustomFeedList<FoxResponseBean.DataBean> customFeedList) {
        List<Feed<FoxResponseBean.DataBean>> feeds = new ArrayList<>();
        // Always returns exactly one Feed, whatever adCount was requested, and replaces mFeed so
        // later callbacks refer to the newest Feed.
        mFeed = new Feed<>(customFeedList, mDataBean);
        feeds.add(mFeed);
        return feeds;
    }

    @Override
    public FeedData getFeedData(FoxResponseBean.DataBean dataBean) {
        FeedData feedData = new FeedData();
        // Only the image URL and the ad mode are set; the other FeedData fields are left unset.
        feedData.setImageUrl(dataBean.getImageUrl());
        feedData.setAdMode(4);
        return feedData;
    }

    @Override
    public View getView(@NonNull FoxResponseBean.DataBean dataBean, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The container is sized from the configured express ad size, and the creative is centred
        // inside it.
        Context context = mActivity.getApplicationContext();
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adSize.getWidthPx(context),
                adSize.getHeightPx(context));
        layoutParams.gravity = Gravity.CENTER;
        FrameLayout adLayout = new FrameLayout(context);
        String url = dataBean.getImageUrl();
        // The suffix check is case-sensitive: a URL ending in ".GIF" takes the ImageView path and
        // is loaded with NativeAdLayout.loadImage.
        if (url.endsWith(".gif")) {
            FoxGifView gifView = new FoxGifView(context);
            gifView.setGifUrl(TuiaHelper.appandUrl(url));
            adLayout.addView(gifView, layoutParams);
        } else {
            ImageView imageView = new ImageView(context);
            NativeAdLayout.loadImage(url, imageView);
            adLayout.addView(imageView, layoutParams);
        }
        // Added after the creative, so the FrameLayout draws the ad-choices view on top of it.
        adLayout.addView(TuiaFeedListHelper.getAdChoicesView(context));

        InteractionTracker tracker = new InteractionTracker();
        // A tap anywhere on the container calls mAd.show(); this view does not report impressions
        // itself, which arrive only through onActivityShow.
        tracker.trackClick(adLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG, "onClick");
                mAd.show();
            }
        });
        return adLayout;
    }

    @Override
    public void destroy() {
        // mAd is only created for an Activity context
        if (mAd != null) {
            mAd.destroy();
        }
    }
}
