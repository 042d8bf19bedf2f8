package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/**
 * Stand-in for the ad-mediation core's rewarded-video listener (only the callbacks the fission
 * SDK's AdPlayer uses).
 */
public interface RewardedVideoAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdShown();

    void onAdClicked();

    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(RewardedVideoAd.RewardItem item);

    void onRewardFailed();

    void onAdClosed();
}
