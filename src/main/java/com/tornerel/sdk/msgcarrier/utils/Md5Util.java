/*
 * Hashes text as UTF-8 with MD5 and renders the digest as lowercase hex, returning null instead of
 * throwing on empty input or digest errors.
 */
package com.tornerel.sdk.msgcarrier.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String string) {
        if (TextUtils.isEmpty(string))
            return null;

        try {
            return hexDigest(string.getBytes("UTF-8"), "MD5");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String hexDigest(byte[] bytesToDigest, String messageDigestAlgorithm) {
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance(messageDigestAlgorithm);
            messageDigest.reset();
            messageDigest.update(bytesToDigest);
        } catch (Exception e) {
            return null;
        }

        final byte[] digestedBytes = messageDigest.digest();
        final StringBuilder sb = new StringBuilder(digestedBytes.length * 2);

        for (byte digestedByte : digestedBytes) {
            // Masking with 0xFF stops sign extension. Byte 0xAF is -81, which masks to 175, giving
            // high nibble 10 ("a") and low nibble 15 ("f"). Each byte yields exactly two chars, so
            // MD5's 16 bytes give 32.
            sb.append(Integer.toHexString((digestedByte & 0x000000FF) >> 4));
            sb.append(Integer.toHexString(digestedByte & 0x0000000F));
        }

        return sb.toString();
    }
}
