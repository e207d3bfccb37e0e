/*
 * Encrypts a string with DES and returns the result as single-line Base64.
 */
package com.lorvadex.ofilmbao.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
    public static final String KEY = "YOUR_DES_KEY";

    /**
     * DES/ECB/PKCS5Padding with the first 8 UTF-8 bytes of key; Base64 (NO_WRAP) of the result.
     */
    public static String encrypt(String plain, String key) throws Exception {
        // DESKeySpec throws InvalidKeyException when key has fewer than 8 bytes.
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        // ECB uses no IV, so the same plain text and key always give the same output.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
