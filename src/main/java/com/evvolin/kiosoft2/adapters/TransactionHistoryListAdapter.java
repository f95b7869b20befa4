/*
 * Fills a history row for each transaction. Refills get a fixed localized title and other
 * transactions get their machine name. A tap opens the transaction detail popup through
 * CommmonPopWindow, and the callback passed to it starts RefundActivity with the service extra set
 * to true.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.content.Intent;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RefundActivity;
import com.evvolin.kiosoft2.models.HistoryPoints;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;

/** Transaction rows; a tap opens the transaction detail, whose refund button opens the refund page. */
public class TransactionHistoryListAdapter extends HistoryListAdapter<HistoryPoints.TransactionsBean> {

    @Override
    void bind(Row row, HistoryPoints.TransactionsBean bean, int position) {
        Context context = row.itemView.getContext();
        // A null machine name becomes empty text, so the title is blank rather than null.
        String name = bean.getMachine_name() == null ? "" : bean.getMachine_name();
        row.title.setText(bean.isRefill() ? context.getString(R.string.transaction_refill_detail_title) : name);
        row.date.setText(bean.getDatetime());
        row.amount.setText(bean.getActionAmount4NewUI());
        // The listener is set on every bind, so a recycled row always opens the detail of the
        // transaction it now shows.
        row.itemView.setOnClickListener(v -> CommmonPopWindow.showTransactionDetail(context, v, bean, position,
                p -> context.startActivity(new Intent(context, RefundActivity.class).putExtra("service", true))));
    }
}
