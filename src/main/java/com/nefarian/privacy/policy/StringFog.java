package com.nefarian.privacy.policy;

/**
 * The string hider: hidden strings are kept as they are given; none is decoded.
 */
public final class StringFog {
    private StringFog() {
    }

    /**
     * Returns its argument unchanged, and null stays null.
     */
    public static String decrypt(String value) {
        return value;
    }
}
