package com.talrira.im.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hexadecimal text.
 */
public class MD5 {

    /** The lower-case hex MD5 of text (UTF-8); "" for null. */
    public static String encrypt(String text) {
        return encrypt(text, false);
    }

    /** The hex MD5 of text (UTF-8), upper-case when asked; "" for null. */
    public static String encrypt(String text, boolean upperCase) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
