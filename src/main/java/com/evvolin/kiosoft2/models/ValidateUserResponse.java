/*
 * Carries only the message text of either validation call, null if absent.
 */
package com.evvolin.kiosoft2.models;

/**
 * Gson model of the user / phone validation reply.
 */
public class ValidateUserResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
