/*
 * Delivers a failed fission response to the page on the UI thread. It loads a javascript: URL that
 * passes the serialized JsCall to the page bridge's native-message handler.
 */
package com.prirato.sdk.core.jsbridge;

import com.prirato.sdk.core.js.JsCall;
import com.prirato.sdk.core.text.StringJoiner;

public class FissionFailureRunnable implements Runnable {
  public final JsCall message;
  public final FissionResponseHandler owner;

  public FissionFailureRunnable(FissionResponseHandler owner, JsCall message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public void run() {
    owner.bridge.webView.loadUrl(StringJoiner.newBuilder("javascript:window.TaurusXJSBridge._handleMessageFromNative("
        ).append(message.toString()).append(")").toString());
  }
}
