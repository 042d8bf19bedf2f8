/*
 * Relays one ad unit's lifecycle to the page bridge held in callback and to event reporting. A
 * load success becomes notifyAdStatus with 1 and a load failure with 0. Clicks and impressions are
 * reported with the value SdkUtils finds for the placement among the units. A close reports
 * whether a reward was earned, read from the rewarded flag that the reward callbacks set.
 */
package com.prirato.sdk.core.jsbridge;

import android.content.Context;

import com.prirato.sdk.core.ad.AdListener;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.util.Logger;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;

import java.util.ArrayList;

public class JsAdListener implements AdListener {
  /**
   * This field is public so that AdLoadManager can reassign it when the listener is reused. When
   * it is null, the page notifications are skipped.
   */
  public JsHandlerImpl callback;
  public String placementId;
  public ArrayList<AdUnit> adUnits;
  public boolean rewarded;

  public JsAdListener(Context context, JsHandlerImpl bridge, String placementId, ArrayList<AdUnit> adUnits) {
    callback = bridge;
    this.placementId = placementId;
    this.adUnits = adUnits;
  }

  @Override
  public void onVideoStarted() {

  }

  @Override
  public void onVideoCompleted() {

  }

  public void onAdLoadFailed(String error) {
    Logger.log("JsAdsListener", "ad load fail: " +error);
    if (callback != null) {
      callback.notifyAdStatus(placementId, 0);
    }
  }

  public void onAdClicked() {
    Logger.log("JsAdsListener", "ad show");
    EventReporter.report(1102, "ox_sdk_ad_click", SdkUtils.findValueByKey(placementId, adUnits), null);
  }

  public void onAdLoaded() {
    Logger.log("JsAdsListener", "ad loaded");
    if (callback != null) {
      callback.notifyAdStatus(placementId, 1);
    }
  }

  public void onAdImpressed() {
    Logger.log("JsAdsListener", "ad show");
    EventReporter.report(1101, "ox_sdk_ad_imp", SdkUtils.findValueByKey(placementId, adUnits), null);
  }

  @Override
  public void onRewardFailed() {
    Logger.log("JsAdsListener", "ad onRewardFailed");
    rewarded = false;
  }

  @Override
  public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
    Logger.log("JsAdsListener", "ad onRewarded");
    rewarded = true;
  }

  @Override
  public void onAdClose() {
    Logger.log("JsAdsListener", "ad onAdClose");
    if (callback != null) {
      // onRewarded sets the flag and onRewardFailed clears it. For example, a reward followed by a
      // close sends 1, while a close with no reward callback sends 0.
      if (rewarded) {
        callback.notifyRewardVideo(placementId, 1);
      } else {
        callback.notifyRewardVideo(placementId, 0);
      }
    }
    // Cleared after each close so that the next show through this reused listener starts
    // unrewarded.
    rewarded = false;
  }
}
