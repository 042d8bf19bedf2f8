package com.prirato.sdk.core.jsbridge;

import android.content.Context;

import com.prirato.sdk.core.util.ConfigManager;

/**
 * The page's saved user data (actions 1005 / 1001 / 1017), one JSON text per activity id.
 */
public class UserDataStore {
    private static final String PATH = "rich_ox_user_data";
    private static volatile UserDataStore instance;

    /**
     * Double-checked locking; the volatile field makes the published instance visible to every
     * thread.
     */
    public static UserDataStore getInstance() {
        if (instance == null) {
            synchronized (UserDataStore.class) {
                if (instance == null) {
                    instance = new UserDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * "" when nothing is saved for the activity.
     */
    public String getUserData(Context context, String activityId) {
        // All activities share one store, keyed by activity id; a null id gives the key
        // "user_data_null".
        return ConfigManager.getInstance().getString(context, PATH, "user_data_" + activityId);
    }

    public void saveUserData(Context context, String activityId, String userData) {
        ConfigManager.getInstance().put(context, PATH, "user_data_" + activityId, userData);
    }
}
