package com.prirato.sdk.core.comparator;

import java.util.Comparator;

/**
 * Orders parameter names for signing: natural string order.
 */
public class KeyComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        // Plain UTF-16 code unit order, so "B" sorts before "a" and "a" before "ab"; a null name
        // throws.
        return a.compareTo(b);
    }
}
