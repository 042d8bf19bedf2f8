package we.studio.embed;

import android.util.Log;

class EmbedLog {
    private static final String TAG = StringFog.decrypt("");

    static void v(String msg) {
        if(Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, msg);
        }
    }

    static void d(String msg) {
        if(Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }

    static void i(String msg) {
        if(Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, msg);
        }
    }

    static void w(String msg) {
        if(Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, msg);
        }
    }

    static void e(String msg) {
        if(Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, msg);
        }
    }

    static void v(String msg, Throwable t) {
        if(Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, msg, t);
        }
    }

    static void d(String msg, Throwable t) {
        if(Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg, t);
        }
    }

    static void i(String msg, Throwable t) {
        if(Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, msg, t);
        }
    }

    static void w(String msg, Throwable t) {
        if(Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, msg, t);
        }
    }

    static void e(String msg, Throwable t) {
        if(Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, msg, t);
        }
    }
}
