/*
 * Posted to run on the WebView's thread, it delivers a JsCall to the page. It loads a javascript:
 * URL that passes the message's string form to the bridge's native-message handler.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.js.JsCall;
import com.prirato.sdk.core.text.StringJoiner;

public class JsCallRunnable implements Runnable {

  public final JsHandlerImpl bridge;
  public final JsCall message;

  public JsCallRunnable(JsHandlerImpl bridge, JsCall message) {
    this.bridge = bridge;
    this.message = message;
  }

  @Override
  public void run() {
    bridge.webView.loadUrl(StringJoiner.newBuilder("javascript:window.TaurusXJSBridge._handleMessageFromNative("
        ).append(message.toString()).append(")").toString());
  }
}
