/*
 * Holds the single message field that Gson reads from the register and bind-phone replies; it
 * stays null when the reply has no message key.
 */
package com.evvolin.kiosoft2.models;

/**
 * Gson model of the register / bind-phone reply.
 */
public class RegisterWithPhoneRepository {
    private String message;

    public String getMessage() {
        return message;
    }
}
