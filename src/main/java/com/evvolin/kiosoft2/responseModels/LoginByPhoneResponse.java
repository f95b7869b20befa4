/*
 * Inherits every sign-in field from SigninResponse; Gson also fills the email key into this
 * subclass's own field.
 */
package com.evvolin.kiosoft2.responseModels;

/**
 * Gson model of the phone-and-password sign-in reply: the sign-in reply plus the email.
 */
public class LoginByPhoneResponse extends SigninResponse {
    private String email;

    public String getEmail() {
        return email;
    }
}
