package com.prirato.sdk.core.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Request building: the query string of a GET and the headers of the SDK's requests.
 */
public class ApiConfig {
    /** Value of a page request's "method" that asks for a GET; any other value is a POST. */
    public static final int METHOD_GET = 0;

    /**
     * Appends params and then heads, URL-encoded, to the query of url; null values are left out.
     */
    public static String buildUrl(String url, Map<String, String> heads, Map<String, Object> params) {
        // Params come first, then heads; within each, order follows the map's iteration, not
        // sorted.
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                append(query, entry.getKey(), entry.getValue());
            }
        }
        if (heads != null) {
            for (Map.Entry<String, String> entry : heads.entrySet()) {
                append(query, entry.getKey(), entry.getValue());
            }
        }
        if (query.length() == 0) {
            return url;
        }
        // A url that already has a query gets "&": "a?x=1" plus y=2 gives "a?x=1&y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static void append(StringBuilder query, String key, Object value) {
        // Null keys or values are skipped rather than sent as "null".
        if (key == null || value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encode(key)).append('=').append(encode(String.valueOf(value)));
    }

    private static String encode(String s) {
        try {
            // URLEncoder turns spaces into "+", so "a b" becomes "a+b".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so the raw fallback is not reached in practice.
            return s;
        }
    }

    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static HashMap<String, String> getPostHeaders() {
        HashMap<String, String> headers = getHeaders();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
