package com.nefarian.privacy.policy;

import android.content.Context;

/**
 * Addresses on the policy server.
 */
public class Constants {
    /** Base URL of the policy server (no trailing slash); the host app sets it. */
    public static String sServerUrl;

    public static String getIDUrl(Context context) {
        // sServerUrl must be set before this is called. The package name picks the app on the
        // server.
        return sServerUrl + "/policy/id?app=" + context.getPackageName();
    }

    static String getDocumentUrl(Context context, String fileName) {
        return sServerUrl + "/policy/doc/" + fileName;
    }
}
