/*
 * Holds a reply with string status, error and message fields plus a remaining_seconds count mapped
 * through @SerializedName to remainingSeconds.
 */
package com.evvolin.kiosoft2.models;

import com.google.gson.annotations.SerializedName;

public class ForgetPassCodeResponse {

    private String status;
    private String error;
    private String message;

    /**
     * A primitive int, so an absent key reads as 0 seconds rather than null.
     */
    @SerializedName("remaining_seconds") private int remainingSeconds;

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
