package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.mediamain.android.view.FoxWallView;
import com.mediamain.android.view.bean.FoxResponseBean;
import com.mediamain.android.view.bean.MessageData;
import com.mediamain.android.view.interfaces.FoxListener;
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

public class TuiaIconFeedList extends BaseFeedList<FoxWallView> {

	private FoxWallView mWallView;
	private Context mAppContext;

	private int mSlotId;
	private Feed<FoxWallView> mFeed;

	public TuiaIconFeedList(Context context, ILineItem lineItem,
							FeedAdListener listener) {
		super(context, lineItem, listener);
		TuiaHelper.init(context);
		TuiaHelper.updateLineItemEnableEventTrack(lineItem);

		mAppContext = context.getApplicationContext();
		mSlotId = TuiaHelper.getSlotId(lineItem.getServerExtras());
		mWallView = new FoxWallView(context.getApplicationContext(), 0);
		mWallView.setAdListener(new FoxListener() {
			@Override
			public void onReceiveAd() {
				LogUtil.d(TAG, "onReceiveAd");
				getFeedAdListener().onAdLoaded();
			}

			@Override
			public void onFailedToReceiveAd(int statusCode, String reason) {
				LogUtil.e(TAG, "onFailedToReceiveAd: " + statusCode + ", " + reason);
				getFeedAdListener().onAdFailedToLoad(TuiaHelper.getAdError(statusCode, reason));
			}

			@Override
			public void onLoadFailed() {
				LogUtil.e(TAG, "onLoadFailed");
				getFeedAdListener().onAdFailedToLoad(
						AdError.INTERNAL_ERROR().appendError("onLoadFailed"));
			}

			@Override
			public void onCloseClick() {
				LogUtil.d(TAG, "onCloseClick");
			}

			@Override
			public void onAdClick() {
				LogUtil.d(TAG, "onAdClick");
				getFeedAdListener().onAdClicked(mFeed);
			}

			@Override
			public void onAdExposure() {
				LogUtil.d(TAG, "onAdExposure");
			}

			@Override
			public void onAdActivityClose(String info) {
				LogUtil.d(TAG, "onAdActivityClose: " + info);
				getFeedAdListener().onAdClosed(mFeed);
			}

			@Override
			public void onAdMessage(MessageData messageData) {
				LogUtil.d(TAG, "onAdMessage");
			}
		});
	}

	@Override
	public void loadAd(int adCount) {
		AdSize expressAdSize = getAdConfig().getExpressAdSize();
		if (expressAdSize != null) {
			LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);
		} else {
			expressAdSize = new AdSize(60f, 60f);
			LogUtil.d(TAG, "AdConfig ExpressAdSize is null, use Default: 60*60");
		}

		// Resize the wall view's inner container, which has no public accessor
		try {
			Field containerField = mWallView.getClass().getDeclaredField("e");
			containerField.setAccessible(true);
			RelativeLayout layout = (RelativeLayout) containerField.get(mWallView);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(
					expressAdSize.getWidthPx(mAppContext),
					expressAdSize.getHeightPx(mAppContext)));
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

		mWallView.setLayoutParams(new ViewGroup.LayoutParams(
				expressAdSize.getWidthPx(mAppContext),
				expressAdSize.getHeightPx(mAppContext)));

		mWallView.loadAd(mSlotId, TuiaHelper.getUserId());
	}

	@Override
	public List<Feed<FoxWallView>> getFeedList(CustomFeedList<FoxWallView> customFeedList) {
		List<Feed<FoxWallView>> feeds = new ArrayList<>();
		mFeed = new Feed<>(customFeedList, mWallView);
		feeds.add(mFeed);
		return feeds;
	}

	@Override
	public FeedData getFeedData(FoxWallView rawData) {
		try {
			Field dataBeanField = rawData.getClass().getDeclaredField("j");
			dataBeanField.setAccessible(true);
			FoxResponseBean.DataBean dataBean = (FoxResponseBean.DataBean) dataBeanField.get(rawData);
			FeedData feedData = new FeedData();
			TuiaFeedListHelper.fillFeedData(feedData, dataBean);
			feedData.setAdMode(2);
			return feedData;
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return super.getFeedData(rawData);
	}

	@Override
	public View getView(@NonNull FoxWallView rawData, FeedType nativeAdType,
						NativeAdLayout nativeAdLayout) {
		InteractionTracker interactionTracker = new InteractionTracker();
		interactionTracker.trackImpression(mWallView, new SimpleImpressionListener() {
			@Override
			public void onImpression() {
				LogUtil.d(TAG, "onImpression");
				getFeedAdListener().onAdShown(mFeed);
			}
		});
		return mWallView;
	}

	@Override
	public void destroy() {
		mWallView.destroy();
	}
}
