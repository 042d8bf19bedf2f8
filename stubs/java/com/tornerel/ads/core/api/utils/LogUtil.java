package com.tornerel.ads.core.api.utils;

import android.util.Log;

/**
 * Stand-in for the ad-mediation core's logger (the core can't be had): writes to the Android log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
