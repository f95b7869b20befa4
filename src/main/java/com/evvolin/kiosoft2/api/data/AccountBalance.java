/*
 * Gson model of a balance reply: a list under account_balance, each wallet's values kept as the
 * strings the reply sends. Entries are Serializable, so a whole list of them can be written out
 * with standard Java serialization.
 */
package com.evvolin.kiosoft2.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the decrypted wallet-balance reply: one entry per wallet (trans type).
 */
public class AccountBalance {
    @SerializedName("account_balance")
    private List<AccountBalanceBean> accountBalance;

    public List<AccountBalanceBean> getAccountBalance() {
        return accountBalance;
    }

    /**
     * Serializable because the wallet list is stored with ObjectOutputStream. Amounts are in cents.
     */
    public static class AccountBalanceBean implements Serializable {
        @SerializedName("trans_type")
        private String transType;
        private String name;
        private String status;
        private String payment;
        @SerializedName("card_number")
        private String cardNumber;
        /**
         * Kept as text: callers must parse it, and an empty or missing value is not turned into
         * zero here.
         */
        private String balance;
        private String bonus;

        public String getTransType() {
            return transType;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getPayment() {
            return payment;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getBalance() {
            return balance;
        }

        public String getBonus() {
            return bonus;
        }
    }
}
