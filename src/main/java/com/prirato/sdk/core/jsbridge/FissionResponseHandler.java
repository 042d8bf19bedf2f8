/*
 * Answers a page's fission request by building a "call" JsCall that carries the request's
 * callbackId. It posts that call to the WebView so the page-side callback runs on the UI thread.
 * The payload holds a success flag and a response object. On success the response is the parsed
 * server body; on failure it is an object holding only the error code.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.js.JsCall;
import com.prirato.sdk.core.js.JsResponse;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.util.Logger;

import org.json.JSONObject;

public class FissionResponseHandler implements HttpCallback {
  public final JsResponse request;
  public final JsHandlerImpl bridge;

  public FissionResponseHandler(JsHandlerImpl bridge, JsResponse request) {
    this.bridge = bridge;
    this.request = request;
  }

  /**
   * If building the message throws, the error is only logged, and the page then gets no answer for
   * this callbackId.
   */
  @Override
  public void onFail(int code) {
    try {
      JsCall responseCall = new JsCall("call");
      responseCall.callbackId = request.callbackId;
      JSONObject callData = new JSONObject();
      callData.putOpt("success", false);
      JSONObject response = new JSONObject();
      response.putOpt("code",code);
      callData.putOpt("response", response);
      Logger.log("JsHandlerImpl", "the call is " + responseCall.toString());
      responseCall.data = callData;
      bridge.webView.post(new FissionFailureRunnable(this, responseCall));
    } catch (Exception e) {
      Logger.log("JsHandlerImpl", "play error");
    }
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("JsHandlerImpl", "the fission response " +result);
    try {
      JsCall responseCall = new JsCall("call");
      responseCall.callbackId = request.callbackId;
      JSONObject callData = new JSONObject();
      callData.putOpt("success", true);
      // Throws when the body is not a JSON object, for example an array or plain text, which sends
      // control to the catch below.
      callData.putOpt("response", new JSONObject(result));
      responseCall.data = callData;
      Logger.log("JsHandlerImpl", "the call is " + responseCall.toString());
      bridge.webView.post(new FissionSuccessRunnable(this, responseCall));
    } catch (Exception e) {
      Logger.log("JsHandlerImpl", "play error");
      // -101: the body is not a JSON object; the page is still answered, with a failure.
      onFail(-101);
    }
  }
}
