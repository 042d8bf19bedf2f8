/*
 * Entry adapter for Baidu feed lists that picks one concrete loader per line item and reports the
 * SDK and adapter versions. CustomMultiFeedList calls createFeedList, which reads a mode from the
 * server extras. It builds the matching BaseFeedList with this object's FeedAdListener, so the
 * child's events reach the same listener.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.custom.multi.CustomMultiFeedList;
import com.tornerel.ads.mediation.helper.BaiduHelper;

public class BaiduFeedList extends CustomMultiFeedList {
    public BaiduFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    public String getNetworkSdkVersion() {
        return BaiduHelper.getSdkVersion();
    }

    @Nullable
    @Override
    protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        // Mode 0 gives the self-rendered list, 1 the H5 express view, 2 the WebView carousel, and
        // 3 to 5 the smart-opt, patch video and portrait video loaders. Modes 6 and 7 share the
        // video interstitial loader, and any other value returns null.
        switch (BaiduHelper.getFeedListMode(lineItem.getServerExtras())) {
            case 0:
                return new BaiduCustomFeedList(context, lineItem, getFeedAdListener());
            case 1:
                return new BaiduExpressFeedList(context, lineItem, getFeedAdListener());
            case 2:
                return new BaiduExpressCarouselFeedList(context, lineItem, getFeedAdListener());
            case 3:
                return new BaiduSmartOptFeedList(context, lineItem, getFeedAdListener());
            case 4:
                return new BaiduPatchVideoFeedList(context, lineItem, getFeedAdListener());
            case 5:
                return new BaiduPortraitVideoFeedList(context, lineItem, getFeedAdListener());
            case 6:
            case 7:
                return new BaiduVideoInterstitialFeedList(context, lineItem, getFeedAdListener());
            default:
                return null;
        }
    }

    @Override
    public String getMediationVersion() {
        // Returns a fixed adapter version string, separate from the SDK version above.
        return "5.98.0";
    }
}
