package com.prirato.sdk.core.callback;

import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.common.ActivityHolder;

/**
 * The close target the page uses (action 1007): the EntranceActivity showing the scene.
 */
public class SceneExitCallback extends ActivityHolder {
    /**
     * The page closes the scene through the activity field this sets.
     */
    public SceneExitCallback(EntranceActivity activity) {
        this.activity = activity;
    }
}
