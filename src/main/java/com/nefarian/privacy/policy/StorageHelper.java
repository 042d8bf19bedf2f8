package com.nefarian.privacy.policy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the policy id and each document's ETag in preferences.
 */
public class StorageHelper {
    private static final String PREFS = "privacy_policy";
    private static final String KEY_ID = "id";
    private static final String KEY_ETAG = "etag_";
    private static StorageHelper sInstance;

    private final SharedPreferences mPrefs;

    private StorageHelper(Context context) {
        // The application context is used so the singleton keeps no activity alive.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized StorageHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StorageHelper(context);
        }
        return sInstance;
    }

    public void putId(String id) {
        mPrefs.edit().putString(KEY_ID, id).apply();
    }

    public void putETag(Tag tag, String eTag) {
        // The key is etag_ plus the enum name, so renaming a Tag constant loses its stored ETag.
        mPrefs.edit().putString(KEY_ETAG + tag.name(), eTag).apply();
    }

    public String getETag(Tag tag) {
        // Returns null when no ETag has been stored yet for that tag.
        return mPrefs.getString(KEY_ETAG + tag.name(), null);
    }
}
