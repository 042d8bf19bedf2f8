package com.lansavio.sdk.io.event.core.openapi;

import android.app.Application;

/**
 * Stand-in for the event SDK's settings builder (the SDK can't be had).
 */
public final class EventIoConfigFactory {
    private EventIoConfigFactory() {
    }

    public static Builder toBuilder(Application application) {
        return new Builder(application);
    }

    public static final class Builder {
        private final Application application;

        Builder(Application application) {
            this.application = application;
        }

        public EventIoConfig build() {
            return new EventIoConfig(application);
        }
    }
}
