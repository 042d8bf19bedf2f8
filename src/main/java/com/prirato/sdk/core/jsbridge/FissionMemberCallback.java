package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the user's fission member info (invite code, invited friends); every outcome marks it
 * loaded so the scene load can finish.
 */
public class FissionMemberCallback implements HttpCallback {

  private final SceneLoader sceneManager;
  private final String activityId;

  public FissionMemberCallback(SceneLoader sceneManager, String activityId) {
    this.sceneManager = sceneManager;
    this.activityId = activityId;
  }

  @Override
  public void onFail(int code) {
    // An empty object, not null: putting null into fissionJson would remove the member_info key.
    sceneManager.sceneData.memberInfo = new JSONObject();
    // The flag must be set before checkLoadComplete, or the scene load never finishes.
    sceneManager.sceneData.memberInfoLoaded = true;
    HashMap<String, Object> data = new HashMap<>();
    data.put("fission_activity_id", activityId);
    data.put("code", code);
    SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
    sceneManager.checkLoadComplete();
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("SceneLoadImpl", "the result for member is " + result);
    try {
      JSONObject jsonObject = new JSONObject(result);
      int code = jsonObject.optInt("code");
      HashMap<String, Object> data = new HashMap<>();
      data.put("fission_activity_id", activityId);
      // optInt gives 0 for a missing code, so such a body counts as success; the body is kept
      // whatever the code.
      if (code == 0) {
        SdkUtils.reportFissionSuccess(sceneManager.sceneId, sceneManager.sceneConfig, data);
      } else {
        data.put("msg", jsonObject.optString("msg"));
        data.put("code", code);
        SdkUtils.reportFissionFailed(sceneManager.sceneId, sceneManager.sceneConfig, data);
      }
      sceneManager.sceneData.memberInfo = jsonObject;
    } catch (JSONException e) {
      sceneManager.sceneData.memberInfo = new JSONObject();
    }
    sceneManager.sceneData.memberInfoLoaded = true;
    sceneManager.checkLoadComplete();
  }
}
