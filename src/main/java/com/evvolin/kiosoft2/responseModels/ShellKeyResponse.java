/*
 * Both values stay as the server's strings; nothing here decodes the hex or the encrypted form.
 */
package com.evvolin.kiosoft2.responseModels;

/**
 * Gson model of the shell-key reply: message holds the reader shell key (hex), encrypted its
 * encrypted form.
 */
public class ShellKeyResponse {
    private String message;
    private String encrypted;

    public String getMessage() {
        return message;
    }

    public String getEncrypted() {
        return encrypted;
    }
}
