package com.prirato.sdk.core.util;

import android.text.TextUtils;

import com.prirato.sdk.core.comparator.KeyComparator;
import com.tornerel.sdk.msgcarrier.utils.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Request signatures: the lowercase MD5 hex of the text to sign.
 */
public class SignUtils {
    /**
     * "" for empty text.
     */
    public static String sign(String text) {
        String md5 = Md5Util.md5(text);
        return md5 == null ? "" : md5;
    }

    /**
     * Signs "k1=v1&k2=v2..." with the keys in KeyComparator order; null values are left out.
     */
    public static String sign(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys, new KeyComparator());
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            // Empty strings are skipped like nulls. For example, {a=1, b="", c=null, d=2} signs
            // "a=1&d=2" when KeyComparator orders a before d.
            if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(value);
        }
        // A map whose values are all skipped signs the empty text, unlike a null or empty map,
        // which returns "" directly.
        return sign(builder.toString());
    }
}
