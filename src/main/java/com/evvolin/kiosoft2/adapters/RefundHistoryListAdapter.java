/*
 * Fills a history row for a refund transaction with its status, its date and its amount formatted
 * by Utils.formatMoney, through the bind step that HistoryListAdapter declares.
 */
package com.evvolin.kiosoft2.adapters;

import com.evvolin.kiosoft2.responseModels.RefundResponse;
import com.evvolin.kiosoft2.utils.Utils;

/** Refund rows: status, date, amount. */
public class RefundHistoryListAdapter extends HistoryListAdapter<RefundResponse.TransactionsBean> {

    @Override
    void bind(Row row, RefundResponse.TransactionsBean bean, int position) {
        row.title.setText(bean.getStatus());
        row.date.setText(bean.getDatetime());
        row.amount.setText(Utils.formatMoney(bean.getAmount()));
    }
}
