/*
 * Gson fills the single data field; it stays null when the reply has none.
 */
package com.evvolin.kiosoft2.models;

/**
 * Gson model of the phone-code check for a password reset: data is the token for the reset.
 */
public class ConfirmPhoneCodeResponse {
    private String data;

    public String getData() {
        return data;
    }
}
