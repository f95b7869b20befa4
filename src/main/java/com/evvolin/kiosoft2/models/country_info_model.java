/*
 * Plain holder whose three string fields are only ever read through getters and never set by this
 * class's own code. Code is the dialling code kept as text, so any leading characters survive.
 */
package com.evvolin.kiosoft2.models;

/**
 * One entry of the country list asset: name, dialling code (digits) and short code (e.g. "US").
 */
public class country_info_model {
    private String name;
    private String code;
    private String short_code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getShort_code() {
        return short_code;
    }
}
