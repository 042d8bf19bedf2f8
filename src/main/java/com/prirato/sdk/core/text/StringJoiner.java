package com.prirato.sdk.core.text;

/**
 * String concatenation helpers used when building paths, keys and signed strings.
 */
public class StringJoiner {
    public static String concat(String first, String second) {
        // Null operands become "null", e.g. concat(null, "a") gives "nulla".
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(String.valueOf(start));
    }
}
