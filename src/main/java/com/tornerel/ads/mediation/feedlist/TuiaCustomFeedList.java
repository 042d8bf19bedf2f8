package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.graphics.Movie;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mediamain.android.view.FoxCustomerTm;
import com.mediamain.android.view.bean.FoxResponseBean;
import com.mediamain.android.view.bean.MessageData;
import com.mediamain.android.view.interfaces.FoxNsTmListener;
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
import com.tornerel.ads.mediation.helper.FoxGifView;
import com.tornerel.ads.mediation.helper.TuiaFeedListHelper;
import com.tornerel.ads.mediation.helper.TuiaHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TuiaCustomFeedList extends BaseFeedList<FoxResponseBean.DataBean> {

	private FoxCustomerTm mCustomerTm;

	private int mSlotId;
	private FoxResponseBean.DataBean mDataBean;

	private Feed<FoxResponseBean.DataBean> mFeed;

	public TuiaCustomFeedList(Context context, ILineItem lineItem,
							  FeedAdListener listener) {
		super(context, lineItem, listener);
		TuiaHelper.init(context);
		TuiaHelper.updateLineItemEnableEventTrack(lineItem);
		mSlotId = TuiaHelper.getSlotId(lineItem.getServerExtras());
		mCustomerTm = new FoxCustomerTm(context.getApplicationContext());
		mCustomerTm.setAdListener(new FoxNsTmListener() {
			@Override
			public void onReceiveAd(String result) {
				String errorMsg = null;
				if (!TextUtils.isEmpty(result)) {
					LogUtil.d(TAG, "onReceiveAd: " + result);
					FoxResponseBean.DataBean dataBean = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						dataBean = new FoxResponseBean.DataBean();
						dataBean.setActivityUrl(jsonObject.optString("activityUrl"));
						dataBean.setImageUrl(jsonObject.optString("imageUrl"));
						dataBean.setReportClickUrl(jsonObject.optString("reportClickUrl"));
						dataBean.setReportExposureUrl(jsonObject.optString("reportExposureUrl"));
						dataBean.setExtTitle(jsonObject.optString("extTitle"));
						dataBean.setExtDesc(jsonObject.optString("extDesc"));
					} catch (Exception | Error e) {
						e.printStackTrace();
					}
					if (dataBean != null) {
						mDataBean = dataBean;
						getFeedAdListener().onAdLoaded();
					} else {
						errorMsg = "onReceiveAd but DataBean is null";
					}
				} else {
					errorMsg = "onReceiveAd result is empty";
				}
				if (!TextUtils.isEmpty(errorMsg)) {
					LogUtil.e(TAG, errorMsg);
					getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(errorMsg));
				}
			}

			@Override
			public void onFailedToReceiveAd(int code, String reason) {
				LogUtil.e(TAG, "onFailedToReceiveAd: " + code + ", " + reason);
				getFeedAdListener().onAdFailedToLoad(TuiaHelper.getAdError(code, reason));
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
		mCustomerTm.loadAd(mSlotId, TuiaHelper.getUserId());
	}

	@Override
	public List<Feed<FoxResponseBean.DataBean>> getFeedList(CustomFeedList<FoxResponseBean.DataBean> customFeedList) {
		List<Feed<FoxResponseBean.DataBean>> feeds = new ArrayList<>();
		mFeed = new Feed<>(customFeedList, mDataBean);
		feeds.add(mFeed);
		return feeds;
	}

	@Override
	public FeedData getFeedData(FoxResponseBean.DataBean rawData) {
		FeedData feedData = new FeedData();
		TuiaFeedListHelper.fillFeedData(feedData, rawData);
		feedData.setAdMode(1);
		return feedData;
	}

	private static String decode(String source) {
		return new String(Base64.decode(source, Base64.DEFAULT));
	}

	@Override
	public View getView(@NonNull FoxResponseBean.DataBean rawData, FeedType nativeAdType,
						NativeAdLayout nativeAdLayout) {
		nativeAdLayout.setTitle(rawData.getExtTitle());
		nativeAdLayout.setBody(rawData.getExtDesc());
		Context context = nativeAdLayout.getRootLayout().getContext().getApplicationContext();
		if (nativeAdLayout.hasMediaViewLayout()) {
			String imageUrl = rawData.getImageUrl();
			if (imageUrl.endsWith(".gif")) {
				FoxGifView gifView = createGifView(context);
				imageUrl = TuiaHelper.appandUrl(imageUrl);
				gifView.setGifUrl(imageUrl);
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.addView(gifView);
				nativeAdLayout.setMediaView(layout);
			} else {
				nativeAdLayout.setMedia(imageUrl);
			}
		}
		if (nativeAdLayout.hasAdChoicesLayout()) {
			nativeAdLayout.setAdChoicesView(TuiaFeedListHelper.getAdChoicesView(context));
		}
		InteractionTracker interactionTracker = new InteractionTracker();
		interactionTracker.trackImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
			@Override
			public void onImpression() {
				LogUtil.d(TAG, "onImpression");
				mCustomerTm.adExposed();
				getFeedAdListener().onAdShown(mFeed);
			}
		});
		interactionTracker.trackClick(nativeAdLayout.getInteractiveViewList(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "onClick");
				mCustomerTm.adClicked();
				mCustomerTm.openFoxActivity(mDataBean.getActivityUrl());
				getFeedAdListener().onAdClicked(mFeed);
			}
		});

		return nativeAdLayout.getRootLayout();
	}

	private FoxGifView createGifView(Context context) {
		return new FoxGifView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Scale the gif to fit the smaller measured side (the width when the
				// height is unbounded), writing the result into the view's private
				// fields via reflection
				Movie movie = null;
				try {
					Field movieField = FoxGifView.class.getDeclaredField(decode(""));
					movieField.setAccessible(true);
					movie = (Movie) movieField.get(this);
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
				if (movie != null) {
					int movieWidth = movie.width();
					int movieHeight = movie.height();
					LogUtil.d(TAG, "Movie size: " + movieWidth + "*" + movieHeight);

					int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
					int myHeight = View.MeasureSpec.getSize(heightMeasureSpec);
					LogUtil.d(TAG, "Measure size: " + myWidth + "*" + myHeight);

					int desiredWidth = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
							? myWidth : Math.min(myWidth, myHeight);
					float rate = movieWidth / (float) desiredWidth;
					float measuredScale = 1f / rate;
					int desiredHeight = (int) (movieHeight * measuredScale);
					setMeasuredDimension(desiredWidth, desiredHeight);
					LogUtil.d(TAG, "MeasuredDimension size: " + desiredWidth + "*" + desiredHeight);

					try {
						Field scaleField = FoxGifView.class.getDeclaredField(decode(""));
						scaleField.setAccessible(true);
						scaleField.set(this, measuredScale);

						Field widthField = FoxGifView.class.getDeclaredField(decode(""));
						widthField.setAccessible(true);
						widthField.set(this, desiredWidth);

						Field heightField = FoxGifView.class.getDeclaredField(decode(""));
						heightField.setAccessible(true);
						heightField.set(this, desiredHeight);
					} catch (Exception | Error e) {
						e.printStackTrace();
					}
				} else {
					setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
				}
			}
		};
	}

	@Override
	public void destroy() {
		mCustomerTm.destroy();
	}
}
