/*
 * Listener used for the full-screen ad formats that AdLoadManager selects. It keeps the base
 * handling for load, click and impression. It ignores the reward callbacks, so the rewarded flag
 * is never read, and every close reports a reward of 1 to the bridge.
 */
package com.prirato.sdk.core.jsbridge;

import android.content.Context;

import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.util.Logger;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;

import java.util.ArrayList;

public class JsMixFullScreenAdListener extends JsAdListener {

  public JsMixFullScreenAdListener(Context context, JsHandlerImpl bridge, String placementId,
      ArrayList<AdUnit> adUnits) {
    super(context, bridge, placementId, adUnits);
  }

  @Override
  public void onVideoStarted() {

  }

  @Override
  public void onVideoCompleted() {

  }

  @Override
  public void onRewardFailed() {

  }

  @Override
  public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {

  }

  @Override
  public void onAdClose() {
    Logger.log("JsMixFullScreenAdsListener", "ad onAdClose");
    if (callback != null) {
      callback.notifyRewardVideo(placementId, 1);
    }
  }
}
