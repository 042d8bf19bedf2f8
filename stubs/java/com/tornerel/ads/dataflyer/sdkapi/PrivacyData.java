package com.tornerel.ads.dataflyer.sdkapi;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the attribution SDK's device identifiers (the SDK can't be had): no advertising id,
 * IMEI or OAID on this stand-in; ANDROID_ID from the system settings.
 */
public class PrivacyData {
    public String getGAID(Context context) {
        return "";
    }

    public String getIMEI(Context context) {
        return "";
    }

    public String getOAID(Context context) {
        return "";
    }

    public String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
