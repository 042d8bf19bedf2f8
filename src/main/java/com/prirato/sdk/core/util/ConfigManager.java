package com.prirato.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's cached settings: one SharedPreferences file per path, string values by key.
 */
public class ConfigManager {
    private static volatile ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * path is used as a preferences file name, so it must not contain a path separator.
     */
    private SharedPreferences prefs(Context context, String path) {
        return context.getSharedPreferences(path, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when nothing is stored under key.
     */
    public String getString(Context context, String path, String key) {
        return prefs(context, path).getString(key, "");
    }

    public void put(Context context, String path, String key, String value) {
        // apply writes to disk later, but a getString right after it already sees the new value.
        prefs(context, path).edit().putString(key, value).apply();
    }
}
