/*
 * Gson model of an ad-level reply: a numeric status plus start_app_ad and start_app_level, both
 * kept as strings and null when the reply leaves them out.
 */
package com.evvolin.kiosoft2.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ad-level reply for a location: whether banners show and how many.
 */
public class AdLevel {
    private int status;
    @SerializedName("start_app_ad")
    private String startAppAD;
    @SerializedName("start_app_level")
    private String startAppLevel;

    public int getStatus() {
        return status;
    }

    public String getStartAppAD() {
        return startAppAD;
    }

    public String getStartAppLevel() {
        return startAppLevel;
    }
}
