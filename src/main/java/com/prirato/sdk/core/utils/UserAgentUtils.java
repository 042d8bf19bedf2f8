package com.prirato.sdk.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The device's web user agent, or the VM's http.agent when WebView can't give one.
 */
public class UserAgentUtils {
    public static String getUserAgent(Context context) {
        String ua = null;
        try {
            // This can throw when no WebView provider is available, and the fallback covers that
            // case.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        // The result is never null.
        return ua == null ? "" : ua;
    }
}
