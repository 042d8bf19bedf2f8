package com.tornerel.sdk.msgcarrier.utils;

import android.content.Context;
import android.util.Log;

/**
 * Debug log of the carrier, tag "carrier-2.1.7"; silent until enabled (developer mode).
 */
public class LogBridge {
    private static final String TAG = "carrier-2.1.7";
    private static String packageName;
    /**
     * Off by default, so nothing is logged until setLoggerEnabled(true).
     */
    private static boolean loggerEnabled;

    public static void init(Context context) {
        // Until init runs, the prefix reads [null].
        packageName = context.getPackageName();
    }

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }

    public static void log(Object message) {
        if (loggerEnabled) {
            Log.d(TAG, "[" + packageName + "] " + message);
        }
    }

    public static void logFormat(String format, Object... args) {
        // Checked first so the format is not built while logging is off.
        if (loggerEnabled) {
            log(String.format(format, args));
        }
    }
}
