package com.prirato.sdk.core.ad;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/**
 * Ad events of one ad unit, as the page's listeners (JsAdListener) take them.
 */
public interface AdListener {
    void onVideoStarted();

    void onVideoCompleted();

    void onRewardFailed();

    void onRewarded(RewardedVideoAd.RewardItem rewardItem);

    /**
     * AdPlayer feeds onAdClose from onAdClosed, onAdImpressed from onAdShown and onAdLoadFailed
     * from onAdFailedToLoad.
     */
    void onAdClose();

    void onAdLoaded();

    void onAdLoadFailed(String error);

    void onAdClicked();

    void onAdImpressed();
}
