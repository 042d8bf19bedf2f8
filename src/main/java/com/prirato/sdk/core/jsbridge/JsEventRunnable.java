/*
 * Run through the WebView, it pushes a JsCall to the page by loading a javascript: URL. That URL
 * hands the serialized message to the page bridge's native-message handler.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.js.JsCall;
import com.prirato.sdk.core.text.StringJoiner;

public class JsEventRunnable implements Runnable {
  public final JsCall message;
  public final JsHandlerImpl bridge;

  public JsEventRunnable(JsHandlerImpl bridge, JsCall message) {
    this.bridge = bridge;
    this.message = message;
  }

  @Override
  public void run() {
    bridge.webView.loadUrl(StringJoiner.newBuilder("javascript:window.TaurusXJSBridge._handleMessageFromNative("
        ).append(message.toString()).append(")").toString());
  }
}
