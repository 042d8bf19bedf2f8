/*
 * Adapts the compat listener interface to the platform's Application.ActivityLifecycleCallbacks by
 * forwarding each of the seven events, including save-state, unchanged to the held delegate.
 */
package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * Public and mutable, and equality and hash are derived from it, so reassigning it after
     * registration changes how this instance compares.
     */
    public ActivityLifecycleCallbacksCompat callbacks;

    public ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Two wrappers are equal only when they hold the very same delegate object, compared by
     * reference and not by the delegate's equals, so wrapping one listener twice yields equal
     * wrappers.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityLifecycleCallbacksWrapper)) {
            return false;
        }

        ActivityLifecycleCallbacksWrapper another = (ActivityLifecycleCallbacksWrapper) o;
        if (another.callbacks != callbacks) {
            return false;
        }

        return true;
    }

    /**
     * Uses the held delegate's hashCode, so this needs a non-null delegate.
     */
    @Override
    public int hashCode() {
        return callbacks.hashCode();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        callbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        callbacks.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        callbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        callbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        callbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        callbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callbacks.onActivityStopped(activity);
    }
}
