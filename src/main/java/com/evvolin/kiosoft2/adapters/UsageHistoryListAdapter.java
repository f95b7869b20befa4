/*
 * Fills a history row for a usage record with the machine name, the date and the amount formatted
 * by Utils.formatMoney, through the bind step that HistoryListAdapter declares.
 */
package com.evvolin.kiosoft2.adapters;

import com.evvolin.kiosoft2.responseModels.UsageResponse;
import com.evvolin.kiosoft2.utils.Utils;

/** Usage rows: machine, date, amount paid. */
public class UsageHistoryListAdapter extends HistoryListAdapter<UsageResponse.UsageHistoriesBean> {

    @Override
    void bind(Row row, UsageResponse.UsageHistoriesBean bean, int position) {
        row.title.setText(bean.getMachine_name());
        row.date.setText(bean.getDatetime());
        row.amount.setText(Utils.formatMoney(bean.getAmount()));
    }
}
