package com.prirato.sdk.core.callback;

import android.view.View;

import com.prirato.sdk.core.activity.WebOpenActivity;

/**
 * Close button of the in-app browser.
 */
public class CloseClickListener implements View.OnClickListener {
    private final WebOpenActivity activity;

    public CloseClickListener(WebOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes at once, whatever the browser history holds.
        activity.finish();
    }
}
