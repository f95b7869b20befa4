/*
 * Gson-mapped reply for auto-refill: account balance, refill amount, message, status and a nested
 * data object with minimum and maximum amounts. getMinAmount and getMaxAmount fall back to "0"
 * whenever that object is missing or the value is empty, because the nested getters already turn
 * null into "".
 */
package com.evvolin.kiosoft2.responseModels;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AutoRefillResponse {
    @SerializedName("account_balance")
    String acntBalance;
    @SerializedName("refill_amount")
    @Nullable
    String refillAmount;
    @SerializedName("data")
    @Nullable
    data amount;
    @SerializedName("message")
    String message;

    @SerializedName("status")
    String status;

    @Nullable
    public String getAcntBalance() {
        return acntBalance;
    }

    public data getAmount() {
        return amount;
    }

    /**
     * With max_amount null, getMax_amount gives "", isEmpty is true and "0" is returned; with "50"
     * the result is "50".
     */
    public String getMaxAmount() {
        if (amount != null && !TextUtils.isEmpty(amount.getMax_amount()))
            return amount.getMax_amount();
        else
            return "0";
    }

    public String getMessage() {
        return message;
    }

    public String getMinAmount() {
        if (amount != null && !TextUtils.isEmpty(amount.getMin_amount()))
            return amount.getMin_amount();
        else
            return "0";
    }

    public String getRefillAmount() {
        return refillAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(data amount) {
        this.amount = amount;
    }
    /**
     * Inner (non-static) class that Gson fills from the "data" object; the two amounts stay
     * strings as sent.
     */
    public class data {
        @SerializedName("min_amount")
        @Nullable
        String min_amount;

        @SerializedName("max_amount")
        @Nullable
        String max_amount;

        public String getMax_amount() {
            // Both null and "" come back as "", so callers never see null from these getters.
            return TextUtils.isEmpty(max_amount) ? "" : max_amount;
        }

        public String getMin_amount() {
            return TextUtils.isEmpty(min_amount) ? "" : min_amount;
        }

        public void setMax_amount(String max_amount) {
            this.max_amount = max_amount;
        }

        public void setMin_amount(String min_amount) {
            this.min_amount = min_amount;
        }
    }
}
