/*
 * Receives the outcome of a WeChat bind request, logs it together with its reason, and forwards
 * only the success flag to the bridge's notifyRewardStatus.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.WeChatResultCallback;
import com.prirato.sdk.core.util.Logger;

public class JsBindCallback implements WeChatResultCallback {

  public final JsHandlerImpl handler;

  public JsBindCallback(JsHandlerImpl handler) {
    this.handler = handler;
  }

  @Override
  public void onResult(boolean isSuccess, String reason) {
    Logger.log("JsHandlerImpl", "bind result is " + isSuccess + "and reason : " + reason);
    handler.notifyRewardStatus(isSuccess);
  }
}
