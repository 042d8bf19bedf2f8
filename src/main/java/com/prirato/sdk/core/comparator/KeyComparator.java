package com.prirato.sdk.core.comparator;

import java.util.Comparator;

/**
 * Orders parameter names for signing: natural string order, nulls first.
 */
public class KeyComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
