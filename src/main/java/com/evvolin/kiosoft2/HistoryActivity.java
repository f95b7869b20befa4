package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.evvolin.kiosoft2.activity.BaseActivityV8;

/**
 * History hub: opens the four history screens, which come back here.
 */
public class HistoryActivity extends BaseActivityV8 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMenu(this, R.string.home_history, R.array.history_menu, TransactionHistoryActivity.class,
                UsageHistoryActivity.class, RefundHistoryActivity.class, RefillHistoryExactechActivity.class);
    }

    /**
     * Frames a list of the array's labels; a tap opens the class at the same position. The history
     * hub closes itself, since each history screen reopens it on back.
     */
    public static ListView showMenu(BaseActivityV8 activity, @StringRes int title, @ArrayRes int labels, Class<?>... targets) {
        activity.initFrame(R.layout.activity_menu_list);
        activity.mTitle.setText(title);
        ListView list = activity.findViewById(R.id.lv_menu);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(labels)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            activity.startActivity(new Intent(activity, targets[position]));
            if (activity instanceof HistoryActivity) activity.finish();
        });
        return list;
    }
}
