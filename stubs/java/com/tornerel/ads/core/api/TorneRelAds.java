package com.tornerel.ads.core.api;

import java.util.UUID;

/**
 * Stand-in for the ad-mediation core's entry point (the SDK can't be had): only the user id that
 * the fission SDK reads (getDefault().getUid()), one random id per process.
 */
public class TorneRelAds {
    private static final TorneRelAds DEFAULT = new TorneRelAds();

    private final String uid = UUID.randomUUID().toString();

    public static TorneRelAds getDefault() {
        return DEFAULT;
    }

    public String getUid() {
        return uid;
    }
}
