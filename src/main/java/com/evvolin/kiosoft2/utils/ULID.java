/*
 * Builds a ULID in one pass: the first ten characters encode the current time, five bits each, and
 * the last sixteen are random.
 */
package com.evvolin.kiosoft2.utils;

import java.security.SecureRandom;

/** 26-character ULID: 48-bit millisecond time then 80 random bits, Crockford base32. */
public class ULID {

    private static final char[] ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        char[] out = new char[26];
        long time = System.currentTimeMillis();
        // Filling from index 9 down puts the lowest five bits last, so the IDs sort in time order.
        // Ten characters hold 50 bits, and the top two are zero for a 48-bit time.
        for (int i = 9; i >= 0; i--) {
            out[i] = ALPHABET[(int) (time & 31)];
            time >>>= 5;
        }
        for (int i = 10; i < 26; i++) {
            out[i] = ALPHABET[RANDOM.nextInt(32)];
        }
        return new String(out);
    }
}
