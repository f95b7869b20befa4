/*
 * Each entry reuses HistoryPoints.TransactionsBean, so this reply and that model share one entry
 * type; the list is null if the key is missing.
 */
package com.evvolin.kiosoft2.responseModels;

import com.evvolin.kiosoft2.models.HistoryPoints;

import java.util.List;

/**
 * Gson model of the transaction-history reply of one wallet, oldest first.
 */
public class TransactionResponse {
    private List<HistoryPoints.TransactionsBean> transactions;

    public List<HistoryPoints.TransactionsBean> getTransactions() {
        return transactions;
    }
}
