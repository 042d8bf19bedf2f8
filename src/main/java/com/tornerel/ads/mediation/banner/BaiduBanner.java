/*
 * Wraps a Baidu AdView as a CustomBanner. The constructor starts the Baidu SDK with the app id
 * from the line item's server extras. loadAd then builds the AdView, forwards its callbacks to the
 * ad listener, and centres it in a FrameLayout sized from the line item's BannerAdSize. Only an
 * Activity context gets a container and a real load; any other context fails the load with an
 * invalid-request error. getAdView returns the container, getNetworkAd the AdView, and destroy
 * releases the AdView once loadAd has made it.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.BaiduHelper;

import org.json.JSONObject;

public class BaiduBanner extends CustomBanner {
    private AdView adView;
    private FrameLayout container;
    private Context context;
    private ILineItem lineItem;

    @Override
    public String getNetworkSdkVersion() {
        return BaiduHelper.getSdkVersion();
    }

    public BaiduBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // SDK init runs before the Activity check, so it happens for every context.
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        this.context = context;
        this.lineItem = lineItem;

        // The container exists only for an Activity; for any other context getAdView returns null.
        if (context instanceof Activity) {
            container = new FrameLayout(context);
        }
    }

    @Override
    protected void loadAd() {
        if (context instanceof Activity) {
            adView = new AdView(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()));
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdReady(AdView adView) {
                    LogUtil.d(TAG, "onAdReady");
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onAdFailed(String reason) {
                    LogUtil.e(TAG, "onAdFailed: " + reason);
                    getAdListener().onAdFailedToLoad(
                            AdError.INTERNAL_ERROR().appendError(reason));
                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    getAdListener().onAdShown();
                    LogUtil.d(TAG, "onAdShow: " + jsonObject);
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    getAdListener().onAdClicked();
                    LogUtil.d(TAG, "onAdClicked: " + jsonObject);
                }

                // A switch to another creative is reported as a new load, so onAdLoaded can fire
                // more than once for one AdView.
                @Override
                public void onAdSwitch() {
                    LogUtil.d(TAG, "onAdSwitch");
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    getAdListener().onAdClosed();
                    LogUtil.d(TAG, "onAdClose: " + jsonObject);
                }
            });


            // Width is computed first because the BANNER_300_250 height is derived from it.
            int widthPx = getBannerWidthPx(lineItem.getBannerAdSize());
            int heightPx = getBannerHeightPx(lineItem.getBannerAdSize(), widthPx);
            LogUtil.d(TAG, "Banner real size: " + widthPx + "*" + heightPx);
            FrameLayout.LayoutParams adLayoutParams =
                    new FrameLayout.LayoutParams(widthPx, heightPx);
            adLayoutParams.gravity = Gravity.CENTER;

            container.addView(adView, adLayoutParams);
        } else {
            getAdListener().onAdFailedToLoad(
                    AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
        }
    }

    /**
     * Named sizes use fixed dp widths, and any other size falls back to 333.3333 dp. For
     * BANNER_300_250 the width is the screen width in dp, capped at 375: a 411 dp screen gives 375
     * dp and a 360 dp screen keeps 360 dp.
     */
    private int getBannerWidthPx(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_320_100:
                return ScreenUtil.dp2px(context, 233.33333f);
            case BANNER_468_60:
                return ScreenUtil.dp2px(context, 400);
            case BANNER_728_90:
                return ScreenUtil.dp2px(context, 600);
            case BANNER_300_250:
                final int MAX_WIDTH_DP = 375;
                int width = Math.min(ScreenUtil.getScreenWidthDp(context), MAX_WIDTH_DP);
                return ScreenUtil.dp2px(context, width);
            default:
                return ScreenUtil.dp2px(context, 333.3333f);
        }
    }

    /**
     * Named sizes and the 50 dp fallback use fixed dp heights. For BANNER_300_250, a width of 1080
     * px gives 1080 / 3 * 2 = 720 px, and the int cast drops any fraction.
     */
    private int getBannerHeightPx(BannerAdSize bannerAdSize, int realWidthPx) {
        switch (bannerAdSize) {
            case BANNER_320_100:
                return ScreenUtil.dp2px(context, 100);
            case BANNER_468_60:
                return ScreenUtil.dp2px(context, 60);
            case BANNER_728_90:
                return ScreenUtil.dp2px(context, 90);
            case BANNER_300_250:
                // Two thirds of the width, which is already in pixels.
                return (int) ((float) realWidthPx / 3 * 2);
            default:
                return ScreenUtil.dp2px(context, 50);
        }
    }

    @Override
    public View getAdView() {
        return container;
    }

    @Override
    public Object getNetworkAd() {
        return adView;
    }

    @Override
    protected void destroy() {
        // adView stays null until loadAd runs with an Activity context, so calling destroy before
        // that does nothing.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "5.98.0";
    }
}
