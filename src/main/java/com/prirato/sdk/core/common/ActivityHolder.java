package com.prirato.sdk.core.common;

import android.app.Activity;

/**
 * Holds the activity that shows a scene, so the page can close it.
 */
public class ActivityHolder {
    /**
     * null until a subclass such as SceneExitCallback sets it.
     */
    public Activity activity;
}
