/*
 * A WebView whose constructors wrap the given Context in a MutableContextWrapper, and whose
 * overridden methods each call the superclass inside a try/catch on Throwable. A failure is
 * printed and swallowed: void methods just return, and value methods return a fixed fallback such
 * as false, null, 1 or 100. getOriginalUrl also swaps an inline data URL for the current file URL.
 * Callers cannot tell from a return value whether the underlying call failed.
 */
package com.tornerel.sdk.msgcarrier.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class TxWebView extends WebView {

    public TxWebView(Context context) {
        // Chains to the three-argument constructor with null attributes and a default style of 0.
        this(context, null);
    }

    public TxWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxWebView(Context context, AttributeSet attrs, int defStyle) {
        // The wrapper's base context can be swapped later through
        // MutableContextWrapper.setBaseContext, so the view can move to another context without
        // being rebuilt.
        super(new MutableContextWrapper(context), attrs, defStyle);
    }

    @Override
    public boolean canGoBack() {
        // False when the call throws, so a failure reads the same as having no history.
        boolean toReturn = false;
        try {
            toReturn = super.canGoBack();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        // Same fallback of false for any step count when the call throws.
        boolean toReturn = false;
        try {
            toReturn = super.canGoBackOrForward(steps);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public boolean canGoForward() {
        boolean toReturn = false;
        try {
            toReturn = super.canGoForward();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        try {
            super.clearCache(includeDiskFiles);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void clearFormData() {
        try {
            super.clearFormData();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void clearHistory() {
        try {
            super.clearHistory();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; a throw here is swallowed, so drawing goes on.
        try {
            super.computeScroll();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public int getContentHeight() {
        // The fallback height is 1, not 0, when the call throws.
        int toReturn = 1;

        try {
            toReturn = super.getContentHeight();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public String getOriginalUrl() {
        // Null on any failure, including one thrown after the first call succeeded, since the
        // catch resets it.
        String toReturn = null;

        try {
            toReturn = super.getOriginalUrl();

            // An inline data page may report its data URL; prefer the file URL in that case.
            if (toReturn != null && toReturn.startsWith("data:text/html")) {
                // Calls the superclass getUrl directly, so a throw here lands in this method's
                // catch.
                String currentUrl = super.getUrl();
                if (currentUrl != null && currentUrl.startsWith("file://")) {
                    toReturn = currentUrl;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            toReturn = null;
        }

        return toReturn;
    }

    @Override
    public int getProgress() {
        // The fallback is 100, so a failing call reports the page as fully loaded.
        int toReturn = 100;

        try {
            toReturn = super.getProgress();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public String getUrl() {
        // Null on failure, the same value as when no page is loaded.
        String toReturn = null;

        try {
            toReturn = super.getUrl();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        try {
            super.goBackOrForward(steps);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void goForward() {
        try {
            super.goForward();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // A loading error is printed only; the caller gets no signal.
        try {
            super.loadData(data, mimeType, encoding);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        try {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False on failure, which reports the touch as not handled.
        boolean toReturn = false;

        try {
            toReturn = super.onTouchEvent(event);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return toReturn;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Same as loadUrl: a failure to post is printed and not reported.
        try {
            super.postUrl(url, postData);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void reload() {
        try {
            super.reload();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        try {
            super.setBackgroundColor(color);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        try {
            super.setDownloadListener(listener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        try {
            super.setLayerType(layerType, paint);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        try {
            super.setNetworkAvailable(networkUp);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A throw is printed only, so the caller is not told whether the client was set.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        try {
            super.setWebChromeClient(client);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same as setWebChromeClient: a failure leaves the caller unaware whether the client was set.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        try {
            super.setWebViewClient(client);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void stopLoading() {
        // A failure to stop is swallowed like the other calls.
        try {
            super.stopLoading();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
