/*
 * Gson reads the usage_histories array into beans of three strings, left unparsed.
 */
package com.evvolin.kiosoft2.responseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the usage-history reply (machine cycles paid), oldest first.
 */
public class UsageResponse {
    @SerializedName("usage_histories")
    private List<UsageHistoriesBean> usageHistories;

    public List<UsageHistoriesBean> getUsageHistories() {
        return usageHistories;
    }

    public static class UsageHistoriesBean {
        private String datetime;
        /**
         * This field has no annotation, so its name must match the JSON key machine_name exactly.
         */
        private String machine_name;
        /** Cents. */
        private String amount;

        public String getDatetime() {
            return datetime;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
