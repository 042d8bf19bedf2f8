package com.lansavio.sdk.io.event.core.openapi;

import android.app.Application;

/**
 * Stand-in for the event SDK's settings builder (the SDK can't be had).
 */
public final class EventIoConfigFactory {
    private EventIoConfigFactory() {
    }

    public static Builder toBuilder(Application application) {
        return new Builder();
    }

    public static final class Builder {
        public EventIoConfig build() {
            return new EventIoConfig();
        }
    }
}
