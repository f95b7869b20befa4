/*
 * Gson fills the inherited sign-in fields and these two. autorefill stays a raw string and is null
 * when the reply omits it.
 */
package com.evvolin.kiosoft2.responseModels;

/**
 * Gson model of the third-party sign-up reply: the sign-in reply plus email and auto-refill flag.
 */
public class ThirdPartyRegisterResponse extends SigninResponse {
    private String email;
    private String autorefill;

    public String getEmail() {
        return email;
    }

    public String getAutorefill() {
        return autorefill;
    }
}
