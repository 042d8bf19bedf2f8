package com.nefarian.privacy.policy;

import okhttp3.OkHttpClient;

/**
 * One okhttp client for the policy requests.
 */
public class PrivacyPolicyHelper {
    private static OkHttpClient sClient;

    /**
     * Synchronized, so concurrent first calls create only one client, which every request then
     * shares.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
