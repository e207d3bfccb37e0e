/*
 * Hashes a string to its 32-character MD5 hex form.
 */
package com.lorvadex.ofilmbao.utils;

import java.security.MessageDigest;

public class MD5 {
    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The & 0xff stops sign extension, so byte -1 prints "ff"; %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
