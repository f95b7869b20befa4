/*
 * Builds no layout of its own: after the base setup, onCreate hands the activity to
 * HistoryActivity.showMenu with the add-funds title, the refill_select_menu entries and the two
 * screens they lead to.
 */
package com.evvolin.kiosoft2.activity;

import android.os.Bundle;

import com.evvolin.kiosoft2.HistoryActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RefillActivity;

/**
 * Refill chooser (Lavaya): the in-app add funds screen or the web refill.
 */
public class RefillSelectActivity extends BaseActivityV8 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HistoryActivity.showMenu(this, R.string.add_funds, R.array.refill_select_menu,
                AddFundsActivity.class, RefillActivity.class);
    }
}
