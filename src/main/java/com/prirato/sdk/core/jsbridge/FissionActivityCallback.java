/*
 * Takes the HTTP result for a fission activity's info and records it in the scene loader's shared
 * scene data. Every path sets activityInfo, marks it loaded and then calls checkLoadComplete,
 * whether the result is a success, an error code, an unparsable body or a transport failure. So
 * the scene load is not left waiting on this request. Success and error-code outcomes are reported
 * with the activity id.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FissionActivityCallback implements HttpCallback {

  public final SceneLoader sceneManager;
  public final String activityId;

  public FissionActivityCallback(SceneLoader sceneManager, String activityId) {
    this.sceneManager = sceneManager;
    this.activityId = activityId;
  }

  @Override
  public void onFail(int code) {
    // On a transport failure the info becomes an empty object and is still flagged loaded, and the
    // report carries the HTTP layer's code.
    sceneManager.sceneData.activityInfo = new JSONObject();
    sceneManager.sceneData.activityInfoLoaded = true;
    HashMap<String, Object> data = new HashMap<>();
    data.put("fission_activity_id", activityId);
    data.put("code",code);
    SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
    sceneManager.checkLoadComplete();
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("SceneLoadImpl", "the result for activity info is " +result);
    try {
      JSONObject jsonObject = new JSONObject(result);
      int code = jsonObject.optInt("code");
      HashMap<String, Object> data = new HashMap<>();
      data.put("fission_activity_id", activityId);
      // A body with a non-zero code is still stored as the activity info. Only the report differs,
      // and it adds the server's msg and code.
      if (code == 0) {
        SdkUtils.reportFissionSuccess(sceneManager.sceneId, sceneManager.sceneConfig, data);
      } else {
        data.put("msg", jsonObject.optString("msg"));
        data.put("code",code);
        SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
      }
      sceneManager.sceneData.activityInfo = jsonObject;
      sceneManager.sceneData.activityInfoLoaded = true;
    } catch (JSONException e) {
      // An unparsable body is treated like a failure for the data, but no report is sent on this
      // path.
      e.printStackTrace();
      sceneManager.sceneData.activityInfo = new JSONObject();
      sceneManager.sceneData.activityInfoLoaded = true;
    }
    sceneManager.checkLoadComplete();

  }
}
