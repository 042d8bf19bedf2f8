package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the user's fission records for the scene period; every outcome marks them loaded so the
 * scene load can finish.
 */
public class FissionRecordCallback implements HttpCallback {

  private final SceneLoader sceneManager;
  private final String activityId;
  private final String periodId;

  public FissionRecordCallback(SceneLoader sceneManager, String activityId, String periodId) {
    this.sceneManager = sceneManager;
    this.activityId = activityId;
    this.periodId = periodId;
  }

  @Override
  public void onFail(int code) {
    // An empty object keeps record_info in the fission block; a null put would remove the key.
    sceneManager.sceneData.recordInfo = new JSONObject();
    sceneManager.sceneData.recordInfoLoaded = true;
    HashMap<String, Object> data = new HashMap<>();
    data.put("fission_activity_id", activityId);
    data.put("fission_period_id", periodId);
    data.put("code", code);
    SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
    // Called after the flag is set, so this answer can be the one that completes the load.
    sceneManager.checkLoadComplete();
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("SceneLoadImpl", "the result for record is " + result);
    try {
      JSONObject jsonObject = new JSONObject(result);
      // optInt yields 0 for a missing code, so a body without one is reported as a success.
      int code = jsonObject.optInt("code");
      HashMap<String, Object> data = new HashMap<>();
      data.put("fission_activity_id", activityId);
      data.put("fission_period_id", periodId);
      if (code == 0) {
        SdkUtils.reportFissionSuccess(sceneManager.sceneId, sceneManager.sceneConfig, data);
      } else {
        data.put("msg", jsonObject.optString("msg"));
        data.put("code", code);
        SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
      }
      // Stored whatever the code, so a failed answer still carries its code and msg onward.
      sceneManager.sceneData.recordInfo = jsonObject;
    } catch (JSONException e) {
      // A body that cannot be parsed is neither reported nor kept.
      sceneManager.sceneData.recordInfo = new JSONObject();
    }
    sceneManager.sceneData.recordInfoLoaded = true;
    sceneManager.checkLoadComplete();
  }
}
