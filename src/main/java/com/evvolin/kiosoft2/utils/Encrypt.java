/*
 * Provides two kinds of encryption. An instance holds one 3DES key and a transformation chosen by
 * the caller, and encrypts or decrypts byte frames with them. The static helpers handle strings:
 * encryString draws a random 24-character key, encrypts with it and appends the key to the Base64
 * text. decodeString reverses that when given the text and the key separately. RsaEncrypt encrypts
 * a string under a public key supplied as a Base64 body.
 */
package com.evvolin.kiosoft2.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede) for payloads and BLE frames, RSA for the session key.
 * encryString gives Base64(DESede/ECB/PKCS5Padding(plain, key24)) + key24.
 */
public class Encrypt {

    /**
     * One shared SecureRandom serves every key draw.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String SESSION_TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private final SecretKeySpec key;
    private final String transformation;

    /** key48: 48 hex digits (a 24-byte K1K2K1 key); CBC runs with a zero IV. */
    public Encrypt(String key48, String transformation) throws Exception {
        // Parsing goes through ByteUtils, so spaces and either case are accepted. The length test
        // then runs on the bytes that result: 48 digits give 24.
        byte[] keyBytes = ByteUtils.hexStringToByteArray(key48);
        if (keyBytes.length != 24) {
            throw new IllegalArgumentException("3DES key must be 48 hex digits");
        }
        this.key = new SecretKeySpec(keyBytes, "DESede");
        this.transformation = transformation;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // A new Cipher is built for every call, so the instance holds no cipher state and encrypt
        // and decrypt calls may come in any order.
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher;
    }

    public byte[] encryptNormalData(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    /** Returns an empty array when the data does not decrypt (e.g. wrong padding). */
    public byte[] decryptNormalData(byte[] data, boolean showLog) {
        try {
            // Any failure, such as input that is not a whole number of blocks, gives an empty
            // array. Callers therefore test for emptiness instead of catching an exception.
            return cipher(Cipher.DECRYPT_MODE).doFinal(data);
        } catch (Exception e) {
            // showLog only decides whether the stack trace is printed; the result is the same
            // either way.
            if (showLog) e.printStackTrace();
            return new byte[]{};
        }
    }

    /** Encrypts with a fresh random 24-character key and appends that key; "" on failure. */
    public static String encryString(String plain) {
        try {
            StringBuilder key24 = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                // Each of the 24 characters is picked uniformly from the 62 digits and letters in
                // KEY_CHARS, so the key is plain ASCII.
                key24.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            Cipher cipher = Cipher.getInstance(SESSION_TRANSFORMATION);
            // 24 ASCII characters become exactly 24 key bytes, the length DESede takes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24.toString().getBytes(StandardCharsets.US_ASCII), "DESede"));
            // The last 24 characters of the result are the key and the rest is cipher text. For
            // example, 5 bytes of plain text pad to one 8-byte block, which is 12 Base64
            // characters, so the result is 36 characters long.
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) + key24;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects the two parts of encryString's output already split apart. Unlike decryptNormalData,
     * bad Base64 or bad padding throws to the caller.
     */
    public static String decodeString(String cipherText, String key24) throws Exception {
        Cipher cipher = Cipher.getInstance(SESSION_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key24.getBytes(StandardCharsets.US_ASCII), "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    /** publicKeyBody: the Base64 body of a PEM public key (X.509), without header, footer and line breaks. */
    public static String RsaEncrypt(String plain, String publicKeyBody) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKeyBody)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding limits the plain text to the key size in bytes minus 11, for example 245
        // bytes under a 2048-bit key. Longer input throws.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
