package com.tornerel.sdk.msgcarrier.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

    /**
     * Enables scripts and DOM storage and keeps links inside the view.
     */
    public static void setupWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * The page stops and is replaced by about:blank before the view leaves its parent, and destroy
     * comes last, once the view is detached; the WebView must not be used afterwards.
     */
    public static void destroyWebView(WebView webView) {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        // There may be no parent; then there is nothing to detach.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
