/*
 * Lists wallets by name with the current one marked. Each wallet is turned into its name once, at
 * construction, so later changes to the wallet list never reach the rows.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.view.View;

import com.evvolin.kiosoft2.api.data.AccountBalance;

import java.util.ArrayList;
import java.util.List;

/** The wallets by name; the current one is marked. */
public class WalletAdapter extends SimpleListAdapter {

    public interface onUserItemClickListener {
        void onUserItemClick(View v, int position);
    }

    public WalletAdapter(Context context, int current, List<AccountBalance.AccountBalanceBean> wallets, onUserItemClickListener listener) {
        super(context, current, names(wallets), listener::onUserItemClick);
    }

    /**
     * Keeps the wallets' order, so a tapped position indexes the same entry in the wallet list the
     * caller passed in.
     */
    private static List<String> names(List<AccountBalance.AccountBalanceBean> wallets) {
        List<String> names = new ArrayList<>();
        for (AccountBalance.AccountBalanceBean wallet : wallets) {
            names.add(wallet.getName());
        }
        return names;
    }
}
