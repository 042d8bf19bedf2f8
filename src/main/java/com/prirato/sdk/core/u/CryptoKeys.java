package com.prirato.sdk.core.u;

/**
 * AES key and IV (16 bytes each) that DataFlyer encrypts the SDK's events with.
 */
public class CryptoKeys {
    /**
     * A new value must stay 16 single-byte characters to keep 16 bytes.
     */
    private static final String AES_KEY = "rox-stand-in-key";
    private static final String AES_IV = "rox-stand-in-iv.";

    public static String getAesKey() {
        return AES_KEY;
    }

    public static String getAesIv() {
        return AES_IV;
    }
}
