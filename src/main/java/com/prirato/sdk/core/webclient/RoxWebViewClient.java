package com.prirato.sdk.core.webclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirato.sdk.core.jsbridge.JsHandlerImpl;
import com.prirato.sdk.core.util.Logger;

/**
 * WebViewClient of a scene page: a failed main page ends the render as failed; links that are not
 * http(s) are handed to the system.
 */
public class RoxWebViewClient extends WebViewClient {
    private final Context context;
    private final JsHandlerImpl handler;

    public RoxWebViewClient(Context context, JsHandlerImpl handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Sub-resource errors are ignored, and only the main page ends the render. This overload
        // is called from API 23 on.
        if (request == null || request.isForMainFrame()) {
            renderFailed(error == null ? -1 : error.getErrorCode(), error == null ? "" : String.valueOf(error.getDescription()));
        }
    }

    private void renderFailed(int code, String description) {
        Logger.log("RoxWebViewClient", "page error " + code + " " + description);
        // renderCompleted makes the failure report once, even when several errors arrive.
        if (handler.renderCallback != null && !handler.renderCompleted) {
            handler.renderCompleted = true;
            handler.renderCallback.status(false, code, description);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Null and http(s) links stay in the WebView, and returning false lets it load them.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context need not be an activity, and starting an activity from one that isn't
            // requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("RoxWebViewClient", "no app for " + url);
        }
        // This returns true even when no app took the link, so the WebView never tries to load it.
        return true;
    }
}
