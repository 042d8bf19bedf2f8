/*
 * Holds native-ad settings for this network, namely the download listener the native adapter
 * forwards app download events to. Build it with Builder(), setListener and build().
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class KuaiShouNativeConfig extends NetworkConfig {
    protected static String TAG = "KuaiShouNativeConfig";

    private Builder mBuilder;

    /**
     * A static factory is the way in because the Builder constructor is protected.
     */
    public static Builder Builder() {
        return new Builder();
    }

    public KuaiShouNativeDownloadListener getListener() {
        // Null when build() was called without setListener.
        return mBuilder.mListener;
    }

    private KuaiShouNativeConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        private KuaiShouNativeDownloadListener mListener;

        protected Builder() {
        }

        public Builder setListener(KuaiShouNativeDownloadListener listener) {
            mListener = listener;
            return this;
        }

        public KuaiShouNativeConfig build() {
            return new KuaiShouNativeConfig(this);
        }
    }
}
