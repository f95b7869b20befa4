/*
 * Feeds a ListView with one row per refund transaction, showing its status, its date and its
 * amount formatted by Utils.formatMoney. The list is held by reference, not copied, so the rows
 * follow whatever that list holds when the ListView next asks.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.responseModels.RefundResponse;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.List;

/** Refill history rows for a ListView: status, date, amount. */
public class RefillHistoryListExactechAdapter extends BaseAdapter {
    private final Context context;
    private final List<RefundResponse.TransactionsBean> items;

    public RefillHistoryListExactechAdapter(Context context, List<RefundResponse.TransactionsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id is not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the three text views, so only a new row is inflated; all
        // three texts are set again below, so no old text remains.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        RefundResponse.TransactionsBean bean = items.get(position);
        ((TextView) row.findViewById(R.id.tv_history_title)).setText(bean.getStatus());
        ((TextView) row.findViewById(R.id.tv_history_date)).setText(bean.getDatetime());
        ((TextView) row.findViewById(R.id.tv_history_amount)).setText(Utils.formatMoney(bean.getAmount()));
        return row;
    }
}
