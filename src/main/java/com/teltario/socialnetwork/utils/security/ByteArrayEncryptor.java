/*
 * Turns a byte array into a fixed-length text key by hashing it with SHA-1 and writing each digest
 * byte as two hex characters.
 */
package com.teltario.socialnetwork.utils.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteArrayEncryptor {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * SHA-1 digest of data as 40 lower-case hex digits; the same bytes always give the same
     * string, so it can name a cache file.
     */
    public static String encryptToSHA1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            // SHA-1 yields 20 bytes, so this array holds 40 characters.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // & 0x0f after the shift drops the sign bits that Java copies in for negative
                // bytes: for byte 0xA7 (-89), -89 >> 4 is -6 and -6 & 0x0f is 10, giving 'a'; then
                // -89 & 0x0f is 7, giving '7'.
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
