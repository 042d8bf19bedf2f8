package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity lifecycle events of Application.ActivityLifecycleCallbacks, usable on every API
 * level; ActivityCallbackRegistry delivers them through a wrapper or the dispatcher.
 */
public interface ActivityLifecycleCallbacksCompat {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    /**
     * Whatever is put into outState comes back as savedInstanceState in onActivityCreated.
     */
    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
