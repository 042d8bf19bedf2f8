/*
 * Shows an announcement as full-screen HTML in a WebView, with a close button pinned to the
 * top-right corner. The HTML comes from the launching intent's "announce" extra. Closing posts a
 * quit message to the carrier handler that carries the intent's "quit_app" value, then finishes.
 * The back key is ignored, so the button is the only way out, and the WebView is torn down through
 * WebViewUtils when the activity is destroyed.
 */
package com.tornerel.sdk.msgcarrier.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tornerel.sdk.msgcarrier.Carrier;
import com.tornerel.sdk.msgcarrier.webview.TxWebView;
import com.tornerel.sdk.msgcarrier.webview.WebViewUtils;
import com.tornerel.sdk.msgcarrierio.R;

public class AnnounceActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are added before super.onCreate so the window is full screen and
        // translucent under the status bar from its first layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent the activity stays blank and webView stays null, which is why
        // onDestroy checks it.
        if (intent == null) {
            return;
        }
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        webView = new TxWebView(this);
        WebViewUtils.setupWebView(this, webView);
        webView.loadDataWithBaseURL(null, intent.getStringExtra("announce"), "text/html", "utf-8", null);

        ViewGroup.LayoutParams webViewLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(webView, webViewLayoutParam);

        ImageButton button = new ImageButton(this);
        button.setBackgroundResource(R.drawable.mc_btn_close);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setAdjustViewBounds(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the close to the carrier handler as MSG_WHAT_QUIT_APP, passing the
                // "quit_app" extra as arg1, or -1 when absent.
                Message.obtain(Carrier.weakHandler, Carrier.MSG_WHAT_QUIT_APP, intent.getIntExtra("quit_app", -1), 0)
                        .sendToTarget();
                finish();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Margins are raw pixels, so the button's offset from the corner shrinks on denser
        // screens.
        layoutParams.topMargin = 60;
        layoutParams.rightMargin = 60;
        frameLayout.addView(button, layoutParams);
    }

    /**
     * Left empty so the back key does nothing; only the close button finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            WebViewUtils.destroyWebView(webView);
        }
    }
}
