/*
 * Takes the HTTP result for a fission activity's gift info for one period and stores it in the
 * scene loader's shared scene data. Each outcome sets giftInfo, marks it loaded and calls
 * checkLoadComplete, so the scene load is not left waiting on this request. Outcomes other than an
 * unparsable body are reported with both the activity id and the period id.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FissionGiftCallback implements HttpCallback {

  public final SceneLoader sceneManager;
  public final String activityId;
  public final String periodId;

  public FissionGiftCallback(SceneLoader sceneManager,
      String activityId, String periodId) {
    this.sceneManager = sceneManager;
    this.activityId = activityId;
    this.periodId = periodId;
  }

  @Override
  public void onFail(int code) {
    // On a transport failure giftInfo becomes an empty object and is flagged loaded before the
    // completion check. The failure report is sent only after that check.
    sceneManager.sceneData.giftInfo = new JSONObject();
    sceneManager.sceneData.giftInfoLoaded = true;
    sceneManager.checkLoadComplete();
    HashMap<String, Object> data = new HashMap<>();
    data.put("fission_activity_id", activityId);
    data.put("fission_period_id", periodId);
    data.put("code",code);
    SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("SceneLoadImpl", "the result for gift is " +result);
    try {
      JSONObject jsonObject = new JSONObject(result);
      int code = jsonObject.optInt("code");
      HashMap<String, Object> data = new HashMap<>();
      data.put("fission_activity_id", activityId);
      data.put("fission_period_id", periodId);
      // A non-zero code still stores the body as giftInfo. Only the report changes, and it gains
      // the server's msg and code.
      if (code == 0) {
        SdkUtils.reportFissionSuccess(sceneManager.sceneId, sceneManager.sceneConfig, data);
      } else {
        data.put("msg", jsonObject.optString("msg"));
        data.put("code",code);
        SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
      }
      sceneManager.sceneData.giftInfo = jsonObject;
      sceneManager.sceneData.giftInfoLoaded = true;
    } catch (JSONException e) {
      // An unparsable body is handled like a failure for the data, but no report is sent.
      e.printStackTrace();
      sceneManager.sceneData.giftInfo = new JSONObject();
      sceneManager.sceneData.giftInfoLoaded = true;
    }
    sceneManager.checkLoadComplete();
  }
}
