package com.prirato.sdk.core.js;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prirato.sdk.core.util.Logger;

/**
 * Receives the page's messages: the page calls window.RoxJsBridge.postMessage(json); each message
 * is handed to handleResponse on the main thread. Messages that are not JSON, have no action, are
 * not handled, or whose handling throws are logged and dropped.
 */
public abstract class JsHandler {
    private static final String BRIDGE_NAME = "RoxJsBridge";

    /**
     * Bridge calls arrive on a WebView background thread; this handler moves them onto the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Bridge bridge = new Bridge();

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsHandler(WebView webView) {
        // With a null WebView the bridge is not registered; dispatch can still be called directly.
        if (webView != null) {
            webView.addJavascriptInterface(bridge, BRIDGE_NAME);
        }
    }

    /**
     * Return true when the action is handled; false or a throw gets the message logged and
     * dropped.
     */
    public abstract boolean handleResponse(JsResponse response) throws Throwable;

    /**
     * Hands one page message to handleResponse; false when it is dropped.
     */
    public boolean dispatch(String message) {
        JsResponse response = JsResponse.parse(message);
        if (response == null) {
            Logger.log("JsHandler", "bad page message: " + message);
            return false;
        }
        try {
            if (handleResponse(response)) {
                return true;
            }
            Logger.log("JsHandler", "unhandled page action " + response.action);
        } catch (Throwable t) {
            Logger.log("JsHandler", "page action " + response.action + " failed: " + t);
        }
        return false;
    }

    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            // Already on the main thread: dispatch at once rather than waiting for a later turn of
            // the looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(message);
            } else {
                // Posted runnables run in turn on the main looper, so the page's messages keep
                // their order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }
        }
    }
}
