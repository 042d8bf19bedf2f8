/*
 * Opens package-prefixed private preference files, writes a value by its runtime type, and saves
 * an editor's changes, asynchronously where the platform allows.
 */
package com.tornerel.sdk.msgcarrier.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class SharedPrefsUtil {
    public static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        try {
            // Only String, Integer, Long, Boolean and Float are written; any other type, null
            // included, is skipped without error.
            if(value instanceof String) {
                editor.putString(key, (String)value);
            } else if(value instanceof Integer) {
                editor.putInt(key, ((Integer)value).intValue());
            } else if(value instanceof Long) {
                editor.putLong(key, ((Long)value).longValue());
            } else if(value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean)value).booleanValue());
            } else if(value instanceof Float) {
                editor.putFloat(key, ((Float)value).floatValue());
            }
        } catch (Throwable e) {
            Log.e("SpUtil", "Failed to putValue(): " + e.getMessage());
        }

    }

    public static void applyOrCommit(SharedPreferences.Editor editor) {
        // apply() writes to memory at once and to disk in the background, while commit() blocks
        // until the write finishes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

        Log.i("SpUtil", "Success to written the new values to persistent storage.");
    }

    public static SharedPreferences getPrefs(Context context, String prefsName) {
        // Prefixing the package name scopes the file, so prefsName "settings" in package
        // "app.demo" opens "app.demo_settings".
        return context.getSharedPreferences(context.getPackageName() + "_" + prefsName, Context.MODE_PRIVATE);
    }
}
