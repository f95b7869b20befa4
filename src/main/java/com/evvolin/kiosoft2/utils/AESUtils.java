/*
 * Encrypts and decrypts short strings with AES for the stored password. encrypt turns UTF-8 text
 * into Base64 cipher text with no line wrapping, and decrypt reverses it under the same key. Each
 * call builds a fresh Cipher through cipher, so calls share no state. Every failure comes back as
 * null.
 */
package com.evvolin.kiosoft2.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES for the remembered password; the key is AppConfig.APP_AES_KEY (16, 24 or 32 characters). */
public class AESUtils {

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are the raw key, so their count must be 16, 24 or 32. Any
        // other length makes init throw, and encrypt or decrypt then returns null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /** Base64 cipher text, or null on failure. */
    public static String encrypt(String key, String plain) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Plain text, or null on failure. */
    public static String decrypt(String key, String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
