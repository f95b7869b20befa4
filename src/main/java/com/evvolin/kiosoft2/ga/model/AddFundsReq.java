/*
 * FirebaseAnalyticsUtil.logEvent reads these private fields by reflection, not through the getters
 * or setters, so each field name, or its @ParameterName, is the event key. @Keep stops code
 * shrinking from removing or renaming them.
 */
package com.evvolin.kiosoft2.ga.model;

import androidx.annotation.Keep;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.ga.annotations.ParameterName;

/**
 * Parameters of the add-funds analytics events. A Java bean, so Kotlin callers can use both the
 * setters and property syntax.
 */
@Keep
public class AddFundsReq {
    /**
     * Logged as app_user_id. Like locationId below, it copies AppConfig when the object is built,
     * so later sign-in changes do not reach it.
     */
    @ParameterName("app_user_id")
    private String userId = AppConfig.USER_ID;
    private String locationId = AppConfig.LOCATION_CODE;
    /**
     * Primitive longs are never null, so both are always logged, as 0 when unset.
     */
    private long sessionDuration;
    private long beginTime;
    /**
     * Every String field left null is left out of the event.
     */
    private String priceType;
    private String paymentMethod;
    private String price;
    private String currency;
    private String bonus;
    private String dropOffTriggerType;
    private String errorCode;
    private String autoRefillThreshold;
    private String autoRefillAmount;

    public long getSessionDuration() {
        return sessionDuration;
    }

    public void setSessionDuration(long sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    /**
     * There is no getter, but the value still reaches the event through the field.
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setDropOffTriggerType(String dropOffTriggerType) {
        this.dropOffTriggerType = dropOffTriggerType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setAutoRefillThreshold(String autoRefillThreshold) {
        this.autoRefillThreshold = autoRefillThreshold;
    }

    public void setAutoRefillAmount(String autoRefillAmount) {
        this.autoRefillAmount = autoRefillAmount;
    }
}
