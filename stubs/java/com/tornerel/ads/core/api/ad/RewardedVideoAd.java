package com.tornerel.ads.core.api.ad;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;

/**
 * Stand-in for the ad-mediation core's rewarded video ad (the real core is the maker's own and
 * not to be had). An ad "loads" at once when it has an ad unit id, and a show plays it through at
 * once: shown, video started and completed, rewarded, closed. Nothing is clicked. Like the core,
 * it fires the TorneRelAdsTracker callbacks (request, loaded, call-show, shown, rewarded, closed).
 */
public class RewardedVideoAd {
    /** The reward of one watched video. */
    public static class RewardItem {
    }

    /** The core's ad type of a rewarded video. */
    private static final int AD_TYPE = 4;

    private final Context context;
    private String adUnitId;
    private RewardedVideoAdListener listener;
    private boolean ready;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setADListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TorneRelAdsTracker.getInstance().fireAdRequest(trackerInfo());
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onAdFailedToLoad("no ad unit id");
            }
            return;
        }
        ready = true;
        TorneRelAdsTracker.getInstance().fireAdLoaded(trackerInfo());
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** False when no ad is loaded. */
    public boolean show(Context showContext) {
        if (!ready) {
            return false;
        }
        ready = false;
        TorneRelAdsTracker tracker = TorneRelAdsTracker.getInstance();
        tracker.fireAdCallShow(trackerInfo());
        tracker.fireAdShown(trackerInfo());
        if (listener != null) {
            listener.onAdShown();
            listener.onVideoStarted();
            listener.onVideoCompleted();
        }
        tracker.fireRewarded(trackerInfo());
        if (listener != null) {
            listener.onRewarded(new RewardItem());
        }
        tracker.fireAdClosed(trackerInfo());
        if (listener != null) {
            listener.onAdClosed();
        }
        return true;
    }

    private TrackerInfo trackerInfo() {
        TrackerInfo info = new TrackerInfo();
        info.setAdUnitId(adUnitId);
        info.setAdType(AD_TYPE);
        return info;
    }
}
