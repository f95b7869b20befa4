/*
 * Gson reads the transactions array into beans whose fields are all strings kept as sent; the list
 * is null when the key is missing.
 */
package com.evvolin.kiosoft2.responseModels;

import java.util.List;

/**
 * Gson model of the refund/refill history reply: one entry per refund request or refill.
 */
public class RefundResponse {
    private List<TransactionsBean> transactions;

    public List<TransactionsBean> getTransactions() {
        return transactions;
    }

    public static class TransactionsBean {
        private String datetime;
        /** Cents. */
        private String amount;
        private String status;

        public String getDatetime() {
            return datetime;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }
    }
}
