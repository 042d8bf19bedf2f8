/*
 * In-app browser screen. start() packs a URL and title into the intent, and onCreate reads them
 * back, configures the WebView, wires the back and close buttons and loads the URL. Settings are
 * applied in separate try blocks, so an exception only skips the rest of its own group. The Back
 * key walks the page history before leaving, and pause, resume and destroy are passed on to the
 * WebView. UrlWebViewClient decides which links leave the WebView: non-HTTP schemes and APK
 * downloads go to other apps through ACTION_VIEW intents.
 */
package com.prirato.sdk.core.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.prirato.sdk.R;
import com.prirato.sdk.core.callback.BackClickListener;
import com.prirato.sdk.core.callback.CloseClickListener;
import com.prirato.sdk.core.util.Logger;

import java.lang.reflect.Field;

public class WebOpenActivity extends Activity {
    public String url;
    public String title;
    public WebView webView;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleView;

    public WebOpenActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.rich_ox_activity_webview);
        Intent intent = this.getIntent();
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        this.webView = this.findViewById(R.id.rich_ox_webView_content);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // With no settings object the WebView cannot be configured, so the activity asks to
        // finish.
        if (this.webView.getSettings() == null) {
            this.finish();
        } else {
            // An exception from any setter here skips the setters after it in this block,
            // including requestFocus.
            try {
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.getSettings().setDatabaseEnabled(true);
                this.webView.getSettings().setDatabasePath(this.getCacheDir().getAbsolutePath());
                this.webView.getSettings().setDomStorageEnabled(true);
                this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                this.webView.getSettings().setAppCacheEnabled(true);
                this.webView.getSettings().setAppCachePath(this.getCacheDir().getAbsolutePath());
                this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                // A nested try plus an API 16 check, so a failure on these two file-URL
                // restrictions does not skip the remaining settings of the outer block.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21, an HTTPS page may not load HTTP subresources.
                    this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }

                this.webView.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebSettings webSettings = this.webView.getSettings();

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Lets pages start audio or video without a tap; the setter exists from API
                    // 17.
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Wide viewport with overview mode lays the page out at its declared width and
                // zooms out to fit the screen; pinch zoom is on while the on-screen zoom buttons
                // stay hidden.
                this.webView.getSettings().setUseWideViewPort(true);
                this.webView.getSettings().setLoadWithOverviewMode(true);
                this.webView.getSettings().setAllowFileAccess(true);
                this.webView.getSettings().setSupportZoom(true);
                this.webView.getSettings().setBuiltInZoomControls(true);
                this.webView.getSettings().setDisplayZoomControls(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // UrlWebViewClient does not store its string argument; a plain WebChromeClient gives
            // default handling of JavaScript dialogs and progress.
            this.webView.setWebViewClient(new WebOpenActivity.UrlWebViewClient(""));
            this.webView.setWebChromeClient(new WebChromeClient());
        }

        this.backButton = this.findViewById(R.id.rich_ox_webview_back);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.closeButton = this.findViewById(R.id.rich_ox_webview_colse);
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.titleView = this.findViewById(R.id.rich_ox_webview_title);
        // The title extra replaces the layout's text only when it is non-empty.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }

        this.webView.loadUrl(this.url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released after the activity's own teardown.
        this.webView.destroy();
    }

    /**
     * Uses reflection to replace WebView's private mZoomButtonsController with one whose zoom
     * controls are hidden; when that field is absent or cannot be set, the exception is printed
     * and nothing changes.
     */
    public void setZoomControlGone(View webview) {
        Class<?> webViewClass = WebView.class;

        try {
            Field field = webViewClass.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webview);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);

            try {
                field.set(webview, zoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history goes back one page and consumes the key; otherwise the default
        // key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebOpenActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("WebViewActivity", "Activity not found - did you declare it in AndroidManifest.xml?");
        }

    }

    /**
     * Decides which URLs the WebView loads itself. Its three flags only ever go from false to
     * true, the first time a page starts, finishes or is sent to another app.
     */
    private class UrlWebViewClient extends WebViewClient {
        public boolean pageStarted;
        public boolean pageFinished;
        public boolean externalOpened;

        public UrlWebViewClient(String usageTag) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!this.pageFinished) {
                this.pageFinished = true;
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!this.pageStarted) {
                this.pageStarted = true;
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Example: a "tel:" link is not HTTP, so it goes to an app through ACTION_VIEW and
                // true is returned, which stops the WebView from loading it.
                boolean isHttpProtocol = !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
                if (!isHttpProtocol) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebOpenActivity.this.startActivity(intent);
                    if (!this.externalOpened) {
                        this.externalOpened = true;
                    }

                    return true;
                }
            } catch (Exception e) {
                // When parsing or launching fails, for instance because no app handles the scheme,
                // the WebView steps back if it has history and still returns true, so the link is
                // not loaded.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }

                return true;
            }

            // An APK goes to the app that views it; without one the WebView keeps the link.
            try {
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    WebOpenActivity.this.startActivity(intent);
                    return true;
                } else if (url.contains(".apk?")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    WebOpenActivity.this.startActivity(intent);
                    return true;
                }
            } catch (ActivityNotFoundException e) {
                Logger.log("WebViewActivity", "no app to open " + url);
            }

            // The base WebViewClient returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
