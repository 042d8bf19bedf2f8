/*
 * Routes a lifecycle listener to one of two places depending on the OS level. Below API 14 it
 * joins the shared in-process dispatcher list; otherwise it is wrapped and registered with the
 * Application.
 */
package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

public class ActivityCallbackRegistry {
    /**
     * Computed once at class load by parsing the SDK string, so every register call takes the same
     * branch for the life of the process.
     */
    public static final boolean isApiBelow14 = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static void registerCompat(ActivityLifecycleCallbacksCompat callbacks) {
        ActivityLifecycleDispatcher.getInstance().addCallbacks(callbacks);
    }

    public static void register(Application application, ActivityLifecycleCallbacksCompat callbacks) {
        if (isApiBelow14) {
            registerCompat(callbacks);
        } else {
            registerWithApplication(application, callbacks);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerWithApplication(Application application, ActivityLifecycleCallbacksCompat callbacks) {
        ActivityLifecycleCallbacksWrapper wrapper = new ActivityLifecycleCallbacksWrapper(callbacks);
        application.registerActivityLifecycleCallbacks(wrapper);
    }
}
