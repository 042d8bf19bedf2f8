/*
 * Loads template feed ads through the SDK's FoxTempletInfoFeedHolder and exposes each returned ad
 * as a Feed. The constructor obtains the holder and slot id only for an Activity context. loadAd
 * asks the holder for ads, resizes every returned ad to the configured express size, and stores
 * them before signalling onAdLoaded. getFeedList wraps the stored ads in Feeds, getFeedData reads
 * each ad's response bean by reflection, and getView wraps the SDK view in a sized container that
 * reports impressions. Click and close callbacks from the holder, plus impressions from the view,
 * go to the listener with the Feed chosen by getActionFeed.
 */
package com.tornerel.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mediamain.android.view.bean.FoxResponseBean;
import com.mediamain.android.view.bean.MessageData;
import com.mediamain.android.view.feed.a;
import com.mediamain.android.view.holder.FoxNativeAdHelper;
import com.mediamain.android.view.holder.FoxTempletInfoFeedHolder;
import com.mediamain.android.view.interfaces.IFoxTempletInfoFeedAd;
import com.tornerel.ads.core.api.ad.config.AdSize;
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
import com.tornerel.ads.mediation.helper.TuiaFeedListHelper;
import com.tornerel.ads.mediation.helper.TuiaHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TuiaTemplateFeedList extends BaseFeedList<IFoxTempletInfoFeedAd> {

    /**
     * Filled by infoAdSuccess and read by getFeedList; nothing here clears it, so each successful
     * load appends to it.
     */
    private List<IFoxTempletInfoFeedAd> mTempletInfoList = new ArrayList<>();
    /**
     * Appended to by getFeedList; getActionFeed decides from its size which Feed an event belongs
     * to.
     */
    private List<Feed<IFoxTempletInfoFeedAd>> mFeedList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Taken from the line item's server extras; left at 0 for non-Activity contexts, where loadAd
     * never uses it.
     */
    private int mSlotId;
    private FoxTempletInfoFeedHolder mFeedHolder;
    private boolean mIsActivityContext;


    public TuiaTemplateFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        TuiaHelper.init(context);
        TuiaHelper.updateLineItemEnableEventTrack(lineItem);
        if (context instanceof Activity) {
            mIsActivityContext = true;
            mActivity = (Activity) context;
            mSlotId = TuiaHelper.getSlotId(lineItem.getServerExtras());
            // Obtained from a static helper on the SDK side and released in destroy.
            mFeedHolder = FoxNativeAdHelper.getFoxTempletInfoFeedHolder();
        } else {
            LogUtil.e(TAG, "Context is not Activity");
        }
    }

    @Override
    public void loadAd(int adCount) {
        if (mIsActivityContext) {
            mFeedHolder.loadInfoAd(mActivity, mSlotId, TuiaHelper.getUserId(),
                    new FoxTempletInfoFeedHolder.LoadInfoAdListener() {

                        @Override
                        public void onReceiveAd() {
                            LogUtil.d(TAG, "onReceiveAd");
                        }

                        @Override
                        public void onFailedToReceiveAd(int code, String reason) {
                            LogUtil.d(TAG, "onFailedToReceiveAd: " + code + ", " + reason);
                            // The SDK's code and reason are mapped to a mediation error through
                            // TuiaHelper.getAdError.
                            getFeedAdListener().onAdFailedToLoad(TuiaHelper.getAdError(code, reason));
                        }

                        @Override
                        public void infoAdSuccess(List<IFoxTempletInfoFeedAd> list) {
                            // A null or empty list counts as an internal load failure, not a
                            // successful load of zero ads.
                            if (list != null && !list.isEmpty()) {
                                LogUtil.d(TAG, "infoAdSuccess");

                                // The size is read once per response and applied to every ad; for
                                // example, if the config yields 300 by 250, each ad gets
                                // setImageSize(300f, 250f).
                                AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
                                LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
                                for (IFoxTempletInfoFeedAd infoAd : list) {
                                    infoAd.setImageSize(adSize.getWidthFloat(), adSize.getHeightFloat());
                                }

                                // The ads are stored before onAdLoaded fires, so a listener that
                                // calls getFeedList from that callback already sees them.
                                mTempletInfoList.addAll(list);
                                getFeedAdListener().onAdLoaded();
                            } else {
                                LogUtil.d(TAG, "infoAdSuccess but List<IFoxTempletInfoFeedAd> is null or empty");
                                getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                        .appendError("infoAdSuccess but List<IFoxTempletInfoFeedAd> is null or empty"));
                            }
                        }

                        @Override
                        public void onCloseClick() {
                            LogUtil.d(TAG, "onCloseClick");
                        }

                        @Override
                        public void onAdClick() {
                            LogUtil.d(TAG, "onAdClick");
                            // The click is attributed through getActionFeed, so it carries null
                            // unless exactly one Feed exists.
                            getFeedAdListener().onAdClicked(getActionFeed());
                        }

                        @Override
                        public void onAdExposure() {
                            LogUtil.d(TAG, "onAdExposure");
                        }

                        @Override
                        public void onAdActivityClose(String info) {
                            LogUtil.d(TAG, "onAdActivityClose: " + info);
                            getFeedAdListener().onAdClosed(getActionFeed());
                        }

                        @Override
                        public void onAdMessage(MessageData messageData) {
                            LogUtil.d(TAG, "onAdMessage");
                        }

                        @Override
                        public void onError(String error) {
                            // Only logged; unlike onLoadFailed and onFailedToReceiveAd, it does
                            // not report a load failure to the listener.
                            LogUtil.e(TAG, "onError: " + error);
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtil.d(TAG, "onLoadFailed");
                            // A separate failure path from onFailedToReceiveAd, reported as an
                            // internal error with no SDK code.
                            getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onLoadFailed"));
                        }
                    });
        } else {
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Context is not Activity"));
        }
    }

    /**
     * Returns the Feed only when exactly one exists; with none, or with two from a two-ad
     * response, events are reported with null because the callbacks do not say which ad fired
     * them.
     */
    private Feed getActionFeed() {
        return mFeedList.size() == 1 ? mFeedList.get(0) : null;
    }

    @Override
    public List<Feed<IFoxTempletInfoFeedAd>> getFeedList(CustomFeedList<IFoxTempletInfoFeedAd> customFeedList) {
        // Adds one Feed per stored ad to mFeedList and returns that same list object, not a copy.
        for (IFoxTempletInfoFeedAd infoAd : mTempletInfoList) {
            Feed<IFoxTempletInfoFeedAd> feed = new Feed<>(customFeedList, infoAd);
            mFeedList.add(feed);
        }
        return mFeedList;
    }

    @Override
    public FeedData getFeedData(IFoxTempletInfoFeedAd iFoxTempletInfoFeedAd) {
        try {
            // Reads the private field "f" declared on class a and casts it to DataBean; Field.get
            // throws if the ad is not an instance of that class.
            Field field = a.class.getDeclaredField("f");
            field.setAccessible(true);
            FoxResponseBean.DataBean dataBean = (FoxResponseBean.DataBean) field.get(iFoxTempletInfoFeedAd);
            FeedData feedData = new FeedData();
            TuiaFeedListHelper.fillFeedData(feedData, dataBean);
            feedData.setAdMode(0);
            return feedData;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return super.getFeedData(iFoxTempletInfoFeedAd);
    }

    @Override
    public View getView(@NonNull IFoxTempletInfoFeedAd iFoxTempletInfoFeedAd, FeedType feedType,
            NativeAdLayout nativeAdLayout) {
        // The SDK's own view is placed centred in a container sized from the configured express ad
        // size.
        View view = iFoxTempletInfoFeedAd.getView();
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        Context context = mActivity.getApplicationContext();
        FrameLayout adLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adSize.getWidthPx(context),
                adSize.getHeightPx(context));
        layoutParams.gravity = Gravity.CENTER;
        adLayout.addView(view, layoutParams);
        // Added last, so the ad-choices view is drawn above the SDK view.
        adLayout.addView(TuiaFeedListHelper.getAdChoicesView(context));

        InteractionTracker tracker = new InteractionTracker();
        // Impressions are reported when the tracker fires for the container, not from the SDK's
        // onAdExposure, which is only logged.
        tracker.trackImpression(adLayout, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "onImpression");
                getFeedAdListener().onAdShown(getActionFeed());
            }
        });
        return adLayout;
    }

    @Override
    public void destroy() {
        // mFeedHolder is only created for an Activity context
        if (mFeedHolder != null) {
            mFeedHolder.destroy();
        }
    }
}
