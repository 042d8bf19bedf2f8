/*
 * Carries the setup that Carrier reads at construction: the Application, the app id used in the
 * fetch URL, and the optional event and exit listeners. Values are set on the Builder and copied
 * into a Configuration by build(); Carrier refuses to start without a Configuration.
 */
package com.tornerel.sdk.msgcarrier;

import android.app.Application;

import com.tornerel.sdk.msgcarrier.events.OnEventListener;

public class Configuration {
    public Application application;
    public String appId;
    public OnEventListener eventListener;
    public OnExitListener exitListener;

    /**
     * Copies each builder field once, so later setter calls on the Builder do not change a
     * Configuration already built.
     */
    private Configuration(Builder builder) {
        this.application = Builder.getApplication(builder);
        this.appId = Builder.getAppId(builder);
        this.eventListener = Builder.getEventListener(builder);
        this.exitListener = Builder.getExitListener(builder);
    }

    public Application getApplication() {
        return this.application;
    }

    public String getAppId() {
        return this.appId;
    }

    public OnEventListener getEventListener() {
        return eventListener;
    }

    public OnExitListener getExitListener() {
        return exitListener;
    }

    public static class Builder {
        public Application application;
        public String appId;
        public OnEventListener eventListener;
        public OnExitListener exitListener;

        /**
         * The Application is the one value Carrier cannot work without: it takes the application
         * context from it and registers lifecycle callbacks on it.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Holds a single listener, so a second call replaces the first.
         */
        public Builder addEventListener(OnEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public static OnEventListener getEventListener(Builder builder) {
            return builder.eventListener;
        }

        /**
         * Also a single slot; the last listener set is the one kept.
         */
        public Builder addExitListener(OnExitListener exitListener) {
            this.exitListener = exitListener;
            return this;
        }

        public static OnExitListener getExitListener(Builder builder) {
            return builder.exitListener;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
