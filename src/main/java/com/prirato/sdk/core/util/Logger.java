package com.prirato.sdk.core.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's log: one tag per caller, "rox" when the caller gives none.
 */
public class Logger {
    private static final String DEFAULT_TAG = "rox";

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String text(String msg) {
        // Log throws on a null message, so null is logged as the text "null".
        return msg == null ? "null" : msg;
    }

    public static void log(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    /**
     * This logs at the same level as log, since both go out at debug.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }
}
