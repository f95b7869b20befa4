/*
 * Keeps the status and message of the language-save reply as plain strings, null when a key is
 * missing, with no parsing or checks.
 */
package com.evvolin.kiosoft2.models;

/**
 * Gson model of the reply to saving the user's language.
 */
public class SelectLanguageResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
