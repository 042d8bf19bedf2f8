package com.lansavio.sdk.io.event.core.openapi;

import android.app.Application;

/**
 * Stand-in for the event SDK's settings (the SDK can't be had): the application it runs in.
 */
public final class EventIoConfig {
    private final Application application;

    EventIoConfig(Application application) {
        this.application = application;
    }
}
