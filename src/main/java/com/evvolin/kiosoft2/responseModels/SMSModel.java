/*
 * Gson-mapped SMS reply holding status, sms_status, message and the remaining_seconds countdown.
 */
package com.evvolin.kiosoft2.responseModels;

import com.google.gson.annotations.SerializedName;

public class SMSModel {
    @SerializedName("status")
    String status;
    @SerializedName("sms_status")
    String sms_status;
    @SerializedName("message")
    String message;

    /**
     * A primitive int, so a reply without "remaining_seconds" leaves it at 0 rather than null.
     */
    @SerializedName("remaining_seconds")
    private int remainingSeconds;

    public String getMessage() {
        return message;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public String getSms_status() {
        return sms_status;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void setSms_status(String sms_status) {
        this.sms_status = sms_status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
