/*
 * Gson fills lang from the reply's array; it stays null when the key is missing.
 */
package com.evvolin.kiosoft2.responseModels;

/**
 * Gson model of the supported-languages reply, e.g. {"lang":["english","french"]}.
 */
public class LanguageResponse {
    private String[] lang;

    public String[] getLang() {
        return lang;
    }
}
