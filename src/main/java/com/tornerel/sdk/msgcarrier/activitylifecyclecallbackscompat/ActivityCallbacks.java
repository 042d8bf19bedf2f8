/*
 * Bridges lifecycle events to the activity itself. Each event checks whether the activity
 * implements ActivityLifecycle and, if so, calls its matching no-argument hook, so an activity
 * receives its own callbacks just by implementing that interface.
 */
package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

public class ActivityCallbacks implements ActivityLifecycleCallbacksCompat {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities that don't implement the interface are ignored, and savedInstanceState is not
        // passed on to the hook.
        if (activity instanceof ActivityLifecycle) {
            ((ActivityLifecycle) activity).onCreate();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ActivityLifecycle) {
            ((ActivityLifecycle) activity).onDestroy();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof ActivityLifecycle) {
            ((ActivityLifecycle) activity).onPause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ActivityLifecycle) {
            ((ActivityLifecycle) activity).onResume();
        }
    }

    /**
     * Left empty because ActivityLifecycle has no save-state hook.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof ActivityLifecycle) {
            ((ActivityLifecycle) activity).onStart();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof ActivityLifecycle) {
            ((ActivityLifecycle) activity).onStop();
        }
    }
}
