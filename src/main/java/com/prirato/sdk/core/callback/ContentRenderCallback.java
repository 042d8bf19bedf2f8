package com.prirato.sdk.core.callback;

import android.view.ViewGroup;

import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.common.RenderCallback;
import com.prirato.sdk.core.util.Logger;

/**
 * Render result of the scene page shown by EntranceActivity: on success the page is attached and
 * the scene marked rendered (pause/resume then reach the page, and a later show reuses the page);
 * on failure or timeout the screen closes. Only the first result counts.
 */
public class ContentRenderCallback implements RenderCallback {
    private final EntranceActivity activity;
    private final long startTime;
    private final ViewGroup sceneContentLayout;

    public ContentRenderCallback(EntranceActivity activity, long startTime, ViewGroup sceneContentLayout) {
        this.activity = activity;
        this.startTime = startTime;
        this.sceneContentLayout = sceneContentLayout;
    }

    @Override
    public void status(boolean success, int code, String errorMessage) {
        // After a failure has closed the screen, any later result is dropped.
        if (activity.isFinishing()) {
            return;
        }
        Logger.log(activity.tag, "render " + (success ? "success" : "failed " + code + " " + errorMessage)
                + " after " + (System.currentTimeMillis() - startTime) + " ms");
        if (success) {
            activity.attachScene(sceneContentLayout);
            // pendingScene is static. Marking it rendered lets pause/resume reach the page and a
            // later show reuse it.
            EntranceActivity.pendingScene.setRenderStatus(true);
            EntranceActivity.pendingScene.setInfoUpdated(false);
        } else {
            activity.finish();
        }
    }
}
