package com.prirato.sdk.core.callback;

import android.view.View;

import com.prirato.sdk.core.activity.WebOpenActivity;

/**
 * Back button of the in-app browser: one page back, or closes the screen when there is none.
 */
public class BackClickListener implements View.OnClickListener {
    private final WebOpenActivity activity;

    public BackClickListener(WebOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // webView may be null before the page is set up, and then back simply closes the screen.
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
