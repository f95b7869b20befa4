/*
 * Finds which wallet in the list matches the type stored in AppConfig.APP_SETTING_WALLET, then
 * opens CommmonPopWindow's wallet list at the anchor with that index and the caller's click
 * listener.
 */
package com.evvolin.kiosoft2.popupwindow;

import android.content.Context;
import android.view.View;

import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;

import java.util.List;

/** Wallet picker under the anchor, the wallet in use (AppConfig.APP_SETTING_WALLET) marked. */
public class WalletPopupWindow {

    public static void show(Context context, View anchor, List<AccountBalance.AccountBalanceBean> wallets,
                            CommmonPopWindow.UserClickListener listener) {
        // This stays 0 when nothing matches or the list is empty. The loop does not stop at a
        // match, so when several wallets share the type, the last matching index wins.
        int current = 0;
        for (int i = 0; i < wallets.size(); i++) {
            if (AppConfig.APP_SETTING_WALLET.equals(wallets.get(i).getTransType())) {
                current = i;
            }
        }
        CommmonPopWindow.showWallet(context, anchor, current, wallets, listener);
    }
}
