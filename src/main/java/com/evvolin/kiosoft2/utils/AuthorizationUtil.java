/*
 * Builds the Authorization-app header by hashing the User-Agent's UTF-8 bytes with SHA-256.
 * ByteUtils writes the 32-byte digest as 64 upper-case hex digits. Any failure, including a null
 * agent, gives an empty string.
 */
package com.evvolin.kiosoft2.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The Authorization-app header: SHA-256 of the exact User-Agent sent with it, in hex. */
public class AuthorizationUtil {

    public static String getAuthorization(String userAgent) {
        try {
            return ByteUtils.byteArrayToHexString(MessageDigest.getInstance("SHA-256").digest(userAgent.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
