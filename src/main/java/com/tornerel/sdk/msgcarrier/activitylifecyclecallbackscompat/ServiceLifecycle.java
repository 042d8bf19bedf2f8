/*
 * Extends the activity hooks with bind and unbind hooks for services.
 */
package com.tornerel.sdk.msgcarrier.activitylifecyclecallbackscompat;

public interface ServiceLifecycle extends ActivityLifecycle {

    void onBind();
    void onUnBind();
}
