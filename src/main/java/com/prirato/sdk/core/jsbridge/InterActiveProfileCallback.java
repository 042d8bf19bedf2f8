/*
 * Handles the HTTP result of fetching the interactive profile for the bridge's scene. A zero code
 * with a data object becomes an InterActiveInfo. That object is passed to the bridge's listener
 * when one is set, and the fetch is reported as a success. A non-zero code, a transport failure or
 * an unparsable body is reported as a failure with the scene parameters and a code. Nothing is
 * sent back to the page here, and on failure the listener is not called.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InterActiveProfileCallback implements HttpCallback {

  public final JsHandlerImpl bridge;

  public InterActiveProfileCallback(JsHandlerImpl bridge) {
    this.bridge = bridge;
  }

  @Override
  public void onFail(int code) {
    // Transport failures report the HTTP layer's code as a string, e.g. 500 becomes "500".
    HashMap<String, Object> data = SdkUtils.buildSceneParams(bridge.sceneId, bridge.sceneInfo);
    data.put("code", String.valueOf(code));
    EventReporter.report(1305, "ox_sdk_inter_active_fetch_profile_h5_failed", "", data);
  }

  @Override
  public void onSuccess(String result) {
    try {
      Logger.log("JsHandlerImpl", "Get ROX InterActive info success and the result is " + result);
      JSONObject resultJo = new JSONObject(result);
      int code = resultJo.optInt("code");
      if (code == 0) {
        // With code 0 but no "data" object this throws a JSONException, reported below.
        JSONObject data = resultJo.getJSONObject("data");
        // optInt yields 0 for an absent field. So a missing app_water_trigged reads as not
        // triggered, and missing counts read as 0.
        int triggeredStatus = data.optInt("app_water_trigged");
        int currentNumber = data.optInt("app_daily_water");
        int maxNumber = data.optInt("app_daily_total");
        InterActiveInfo interActiveInfo = new InterActiveInfo();
        // Any non-zero value counts as triggered, not only 1.
        if (triggeredStatus == 0) {
          interActiveInfo.setTriggeredStatus(false);
        } else {
          interActiveInfo.setTriggeredStatus(true);
        }
        interActiveInfo.setCurrentNumber(currentNumber);
        interActiveInfo.setMaxNumber(maxNumber);
        Logger.log("JsHandlerImpl", "the interactive info is: " +interActiveInfo.toString());
        if (bridge.interActiveListener != null) {
          bridge.interActiveListener.initialized(true, interActiveInfo);
        }
        // The success event is reported even when no listener is attached.
        EventReporter.report(1300, "ox_sdk_inter_active_fetch_profile_success", "",
            SdkUtils.buildSceneParams(bridge.sceneId, bridge.sceneInfo));
      } else {
        // A non-zero server code is reported together with the server's msg, and the listener is
        // not told.
        HashMap<String, Object> data = SdkUtils.buildSceneParams(bridge.sceneId, bridge.sceneInfo);
        data.put("code", String.valueOf(code));
        data.put("msg", resultJo.optString("msg"));
        EventReporter.report(1305, "ox_sdk_inter_active_fetch_profile_h5_failed", "", data);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      HashMap<String, Object> data = SdkUtils.buildSceneParams(bridge.sceneId, bridge.sceneInfo);
      // -101 marks a body that could not be parsed as JSON or lacks its "data" object.
      data.put("code", String.valueOf(-101));
      EventReporter.report(1305, "ox_sdk_inter_active_fetch_profile_h5_failed", "", data);
    }
  }
}
