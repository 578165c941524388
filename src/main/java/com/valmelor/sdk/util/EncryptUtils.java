/*
 * Hashes text or bytes with MD5 and writes the 16-byte digest as 32 upper-case hex characters.
 */
package com.valmelor.sdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    /**
     * MD5 of the UTF-8 text as upper-case hex.
     */
    public static String encryptMD5ToString(String data) {
        return encryptMD5ToString(data.getBytes(Charset.forName("UTF-8")));
    }

    public static String encryptMD5ToString(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble comes first; masking with 0x0F drops the sign bits a negative
                // byte carries, so -89 (0xA7) gives A, then 7.
                sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
