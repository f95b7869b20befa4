/*
 * Shows the history menu together with the wallet whose history applies. It reads the shared
 * AppConfig wallet list and setting, and lets the user switch wallets. Picking a wallet stores it
 * through ConfigManager and AppConfig, then posts GET_NEW_BALANCE_MAIN so home reloads. Tapping a
 * menu row opens the history class at the same index and finishes this screen. The static showMenu
 * builds the same kind of label-to-screen menu for any BaseActivityV8, using a plain ListView.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.adapters.SimpleListAdapter;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.databinding.ActivityNewHistoryBinding;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * History hub: the wallet whose transactions show, over the four history screens, which come back here.
 */
public class HistoryActivity extends BaseActivityV8 {

    /** Positions follow R.array.history_menu. */
    private static final Class<?>[] HISTORIES = {TransactionHistoryActivity.class, UsageHistoryActivity.class,
            RefundHistoryActivity.class, RefillHistoryExactechActivity.class};
    /**
     * Created in onCreate and passed to initFrame as the frame's content. chooseWallet anchors its
     * popup on llChose2 and updates tvUserName2.
     */
    public ActivityNewHistoryBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewHistoryBinding.inflate(getLayoutInflater());
        initFrame(binding.getRoot());
        mTitle.setText(R.string.home_history);
        List<AccountBalance.AccountBalanceBean> wallets = AppConfig.APP_SUCCESS_WALLET_LIST;
        int current = currentWallet();
        // A negative index means no wallet in the list has the saved trans type, so the saved
        // wallet name is shown instead.
        binding.tvUserName2.setText(current < 0 ? AppConfig.APP_SETTING_WALLETNAME : wallets.get(current).getName());
        // The arrow appears only when there are at least two wallets, the same count chooseWallet
        // needs before it opens a picker.
        binding.ivArrow2.setVisibility(wallets.size() > 1 ? View.VISIBLE : View.GONE);
        binding.llChose2.setOnClickListener(v -> chooseWallet());
        binding.recycleViewHis.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleViewHis.setAdapter(new SimpleListAdapter(this, -1,
                Arrays.asList(getResources().getStringArray(R.array.history_menu)), (v, position) -> {
            // The tapped row's index selects the entry in HISTORIES. A menu array longer than
            // HISTORIES would make a tap on an extra row throw.
            startActivity(new Intent(this, HISTORIES[position]));
            // Finishing removes the hub from the back stack while the history screen is shown.
            finish();
        }));
    }

    /**
     * Returns the index of the first wallet whose trans type equals AppConfig.APP_SETTING_WALLET,
     * or -1 when none matches or the list is empty.
     */
    private int currentWallet() {
        for (int i = 0; i < AppConfig.APP_SUCCESS_WALLET_LIST.size(); i++) {
            if (AppConfig.APP_SUCCESS_WALLET_LIST.get(i).getTransType().equals(AppConfig.APP_SETTING_WALLET)) return i;
        }
        return -1;
    }

    /** The pick becomes the wallet the user pays with, as on home; home reloads its balance. */
    private void chooseWallet() {
        List<AccountBalance.AccountBalanceBean> wallets = AppConfig.APP_SUCCESS_WALLET_LIST;
        if (wallets.size() < 2) return;
        List<String> names = new ArrayList<>();
        for (AccountBalance.AccountBalanceBean bean : wallets) names.add(bean.getName());
        CommmonPopWindow.showUseFilter(this, binding.llChose2, currentWallet(), names, new CommmonPopWindow.UserClickListener() {
            @Override
            public void getUserPosition(int position) {
                // The trans type and the index are saved together. The name is then set in
                // AppConfig and on the label, so this screen matches the new choice without
                // reloading.
                ConfigManager.saveWallentSelect(wallets.get(position).getTransType(), position);
                AppConfig.APP_SETTING_WALLETNAME = names.get(position);
                binding.tvUserName2.setText(names.get(position));
                LiveDataBus.INSTANCE.with("GET_NEW_BALANCE_MAIN", Integer.class).postValue(1);
            }

            @Override
            public void onDismissL() {
            }
        });
    }

    /**
     * Frames a list of the array's labels; a tap opens the class at the same position.
     */
    public static ListView showMenu(BaseActivityV8 activity, @StringRes int title, @ArrayRes int labels, Class<?>... targets) {
        // The labels array and targets must line up one to one. A tap on a row with no matching
        // target throws. The list is returned so the caller can change it further.
        activity.initFrame(R.layout.activity_menu_list);
        activity.mTitle.setText(title);
        ListView list = activity.findViewById(R.id.lv_menu);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(labels)));
        list.setOnItemClickListener((parent, view, position, id) -> activity.startActivity(new Intent(activity, targets[position])));
        return list;
    }
}
