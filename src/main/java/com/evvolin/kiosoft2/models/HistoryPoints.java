/*
 * Only a holder for the nested TransactionsBean; Gson maps the reply's keys onto its fields, using
 * @SerializedName where the Java names differ.
 */
package com.evvolin.kiosoft2.models;

import com.evvolin.kiosoft2.utils.Utils;
import com.google.gson.annotations.SerializedName;

/**
 * Entries of the transaction-history reply. Amounts and balances are in cents.
 */
public class HistoryPoints {

    /**
     * One history row. Fields missing from the reply keep their defaults: null strings, 0 bonus
     * cents and false flags.
     */
    public static class TransactionsBean {
        private String datetime;
        private String machine_name;
        private String machine_id;
        /** Money in cents, or points when use_points is set. */
        private String amount;
        private String balance;
        @SerializedName("bonus_cent")
        private int bonusCent;
        @SerializedName("surplus_points")
        private String surplusPoints;
        @SerializedName("is_refill")
        private boolean refill;
        /**
         * Switches amount, and so getActionAmount4NewUI, from cents to points.
         */
        @SerializedName("use_points")
        private boolean usePoints;
        @SerializedName("old_history")
        private boolean oldHistory;

        public String getDatetime() {
            return datetime;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public String getBalance() {
            return balance;
        }

        public int getBonusCent() {
            return bonusCent;
        }

        public String getSurplusPoints() {
            return surplusPoints;
        }

        public boolean isRefill() {
            return refill;
        }

        public boolean isUsePoints() {
            return usePoints;
        }

        public boolean isOldHistory() {
            return oldHistory;
        }

        /**
         * Points rows get a pts suffix, e.g. amount "120" gives "120 pts"; money rows pass the
         * cents string to Utils.formatMoney.
         */
        public String getActionAmount4NewUI() {
            return usePoints ? amount + " pts" : Utils.formatMoney(amount);
        }
    }
}
