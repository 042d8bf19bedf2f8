package com.tornerel.sdk.msgcarrier.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.tornerel.sdk.msgcarrier.utils.Md5Util;
import com.tornerel.sdk.msgcarrier.utils.SharedPrefsUtil;

import java.util.UUID;

/**
 * A stable id of this install: made once from ANDROID_ID (or a random UUID when that is missing
 * or the well-known broken value) and kept in the "openudid" preferences. Never null.
 */
public class OpenUdidProvider {
    private static final String KEY = "openudid";

    /**
     * Synchronized so two first calls cannot each make and store a different id; every later call
     * returns the stored value unchanged.
     */
    public static synchronized String getOpenUdid(Context context) {
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context, KEY);
        String id = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A missing ANDROID_ID or the known broken one gets a random UUID instead, so this id
            // then changes when the stored preferences are cleared.
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                androidId = UUID.randomUUID().toString();
            }
            id = Md5Util.md5(androidId);
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
