/*
 * Adds auto-refill, user level and status to the fields LoginByPhoneResponse reads, so one Gson
 * parse fills both; the added values stay as the reply's strings and are null when absent.
 */
package com.evvolin.kiosoft2.api.data;

import com.evvolin.kiosoft2.responseModels.LoginByPhoneResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the phone-code sign-in reply: the signed-in account, as the other sign-in replies carry it,
 * plus its auto-refill, level and status.
 */
public class AccountInfo extends LoginByPhoneResponse {
    @SerializedName("auto_refill")
    private String autoRefill;
    @SerializedName("user_level")
    private String userLevel;
    private String status;

    public String getAutoRefill() {
        return autoRefill;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getStatus() {
        return status;
    }
}
