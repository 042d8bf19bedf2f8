/*
 * Six no-argument hooks that an activity implements to receive its own lifecycle events.
 */
package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

public interface ActivityLifecycle {

    void onCreate();
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onDestroy();
}
