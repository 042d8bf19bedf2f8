package com.tornerel.ads.core.api.ad;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;

/**
 * Stand-in for the ad-mediation core's rewarded video ad (the real core is the maker's own and
 * not to be had). An ad "loads" at once when it has an ad unit id, and a show plays it through at
 * once: shown, video started and completed, rewarded, closed. Nothing is clicked.
 */
public class RewardedVideoAd {
    /** The reward of one watched video. */
    public static class RewardItem {
        private final String label;
        private final int amount;

        public RewardItem(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        public String getLabel() {
            return label;
        }

        public int getAmount() {
            return amount;
        }
    }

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

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setADListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onAdFailedToLoad("no ad unit id");
            }
            return;
        }
        ready = true;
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
        if (listener != null) {
            listener.onAdShown();
            listener.onVideoStarted();
            listener.onVideoCompleted();
            listener.onRewarded(new RewardItem("reward", 1));
            listener.onAdClosed();
        }
        return true;
    }
}
