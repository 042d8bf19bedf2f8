package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.custom.multi.CustomMultiFeedList;
import com.tornerel.ads.mediation.helper.TuiaHelper;

public class TuiaFeedList extends CustomMultiFeedList {
	public TuiaFeedList(Context context, ILineItem lineItem) {
		super(context, lineItem);
	}

	@Nullable
	@Override
	protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
		int mode = TuiaHelper.getFeedListMode(lineItem.getServerExtras());
		BaseFeedList feedList;
		switch (mode) {
			case 1:
				feedList = new TuiaCustomFeedList(context, lineItem, getFeedAdListener());
				break;
			case 0:
				feedList = new TuiaTemplateFeedList(context, lineItem, getFeedAdListener());
				break;
			case 3:
				feedList = new TuiaTextLinkFeedList(context, lineItem, getFeedAdListener());
				break;
			case 2:
				feedList = new TuiaIconFeedList(context, lineItem, getFeedAdListener());
				break;
			case 4:
				feedList = new TuiaNativeInterstitialFeedList(context, lineItem, getFeedAdListener());
				break;
			default:
				feedList = null;
				break;
		}
		return feedList;
	}

	@Override
	public String getMediationVersion() {
		return "3.1.0.0.0";
	}
}
