package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/**
 * Stand-in for the ad-mediation core's rewarded-video listener (only the callbacks the stand-in
 * ad fires).
 */
public interface RewardedVideoAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdShown();

    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(RewardedVideoAd.RewardItem item);

    void onAdClosed();
}
