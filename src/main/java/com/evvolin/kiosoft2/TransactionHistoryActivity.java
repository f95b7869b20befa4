/*
 * Shows the wallet transaction history in a pull-to-refresh RecyclerView, loading it through
 * WbApiModule into transactionsCallback when the screen is created and again on each swipe
 * refresh. The callback switches between the list and the not-found text, reverses the returned
 * list, hands it to the adapter, and may append a HistoryPlaceholder row; 401 and 403 responses
 * log the user out. Each onResume separately requests the ad level for AppConfig.LOCATION_CODE,
 * and adLevelCallback sets the shared AdvertisingManager flag and level before initBannerAd
 * attaches a banner to rootFrame. Both the back button and the back icons lead to HistoryActivity.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.adapters.TransactionHistoryListAdapter;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.api.data.AdLevel;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.HistoryPlaceholder;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.TransactionResponse;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This activity is designed to display transaction history data
 */

public class TransactionHistoryActivity extends BaseActivityV8 implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout historyListContainer;
    public RecyclerView historyRecyclerView;
    public TextView notFoundView;
    /**
     * Raw list holding the transactions from the last 200 response, already reversed in place for
     * display.
     */
    public List transactions;
    /**
     * Created in setupRecyclerView; the 200 branch of transactionsCallback fills it with setData
     * and may add one placeholder row.
     */
    public TransactionHistoryListAdapter transactionListAdapter;
    /**
     * Container that initBannerAd passes to AdvertisingManager for the banner.
     */
    public RelativeLayout rootFrame;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.history_list);

        // These lookups rely on the layout given to initFrame above, so they must stay after it.
        historyListContainer = findViewById(R.id.history_listview_container);
        historyRecyclerView = findViewById(R.id.history_listview);
        notFoundView = findViewById(R.id.history_not_found);
        rootFrame = findViewById(R.id.rl_root_frame);

        // The action-bar icon and the title's left icon both call onBackAction, so each on-screen
        // back control ends on HistoryActivity.
        findViewById(R.id.actionbar_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackAction();
            }
        });
        // The inherited menu button is turned into a back arrow, with matching accessibility text.
        mMenuBtn.setImageResource(R.mipmap.icon_back);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_last_page));

        titleView.setLeftIconClick(this::onTitleIconClicked);

        historyListContainer.setOnRefreshListener(this);
        // The spinner stays on until transactionsCallback calls progressBarOff, which it does on
        // failure and after every response code.
        progressBarOn();
        WbApiModule.getTrasactionHistory(transactionsCallback, AppConfig.APP_SETTING_WALLET);
        setupRecyclerView();
    }

    private void onTitleIconClicked(View view) {

        onBackAction();
    }

    public final void setupRecyclerView() {

        // Vertical and not reversed, so the order on screen is the one left by Collections.reverse
        // in the callback.
        historyRecyclerView.setLayoutManager( new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        transactionListAdapter = new TransactionHistoryListAdapter();
        historyRecyclerView.setAdapter(transactionListAdapter);
    }

    public final void initBannerAd() {
        AdvertisingManager.getInstance().addBannerToRelativeLayout(this, TransactionHistoryActivity.class.getSimpleName(), rootFrame);
    }

    @Override
    public void onRefresh() {

        // The swipe indicator is cleared at once; the progress bar shows the reload instead and is
        // hidden by the callback.
        historyListContainer.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
        WbApiModule.getTrasactionHistory(transactionsCallback, AppConfig.APP_SETTING_WALLET);
    }

    /**
     * Clears the inherited isClearUuid flag, then starts HistoryActivity and finishes this one so
     * it does not stay on the back stack.
     */
    public final void onBackAction() {
        isClearUuid = false;
        Intent i = new Intent(this, HistoryActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the start drawer is open, back only closes it and stays on this screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            onBackAction();
        }
    }

    /**
     * Static so UsageHistoryActivity can reuse it; together with showNoData it keeps exactly one
     * of the two views visible.
     */
    public static void showList(TextView notFoundView, SwipeRefreshLayout listContainer) {
        notFoundView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    public static void showNoData(TextView notFoundView, SwipeRefreshLayout listContainer) {
        listContainer.setVisibility(View.GONE);
        notFoundView.setVisibility(View.VISIBLE);
    }

    /**
     * Raw callback, so the 200 branch casts the body to TransactionResponse itself.
     */
    public retrofit2.Callback transactionsCallback = new retrofit2.Callback() {

        @Override
        public void onFailure(Call call, Throwable t) {

            progressBarOff();
            // Network failures show a retry dialog and leave the list as it was.
            CommonDialog.openSingleDialog(mContext, getString(R.string.err_title_server_new),
                    getString(R.string.err_msg_try_again_new));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {

            Utils.getErrorFromResponse(response);
            switch (response.code()) {

                case 200: {
                    transactions = ((TransactionResponse) response.body()).getTransactions();
                    if (transactions.isEmpty()) {
                        showNoData(notFoundView, historyListContainer);
                    } else {
                        showList(notFoundView, historyListContainer);

                        // Reversal is in place: a server order of [A, B, C] is shown as [C, B, A].
                        Collections.reverse(transactions);
                        transactionListAdapter.setData(transactions);
                        // The placeholder is added after setData, so it is always the last row.
                        if(AdvertisingManager.getInstance().checkBannerAdPermission(TransactionHistoryActivity.class.getSimpleName())) {
                            transactionListAdapter.addData(new HistoryPlaceholder());
                        }
                    }
                    break;
                }
                case 401: {
                    logout(getString(R.string.err_session_expired_msg));
                    break;
                }
                case 403: {
                    logout(getString(R.string.err_api_key_msg));
                    break;
                }
                // Any other code, for example 500, shows the not-found text rather than an error
                // dialog.
                default: {
                    showNoData(notFoundView, historyListContainer);
                }
            }
            progressBarOff();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // With an empty location code no ad level is requested, so this method never triggers
        // initBannerAd.
        if (!TextUtils.isEmpty(AppConfig.LOCATION_CODE)) {
            Map<String, String> data = new HashMap<>();
            data.put("uln", AppConfig.LOCATION_CODE);
            WbApiModule.getAdLevel(adLevelCallback, data);
        }
    }

    /**
     * Every path ends in initBannerAd; failure, a null body or a non-200 status in the body all
     * leave sAdFlag false first.
     */
    public retrofit2.Callback<AdLevel> adLevelCallback = new retrofit2.Callback<AdLevel>() {
        @Override
        public void onFailure(@NonNull Call<AdLevel> call, @NonNull Throwable t) {
            AdvertisingManager.sAdFlag = false;
            initBannerAd();
        }

        @Override
        public void onResponse(@NonNull Call<AdLevel> call, @NonNull Response<AdLevel> response) {
            if (response.body() != null) {
                if (response.body().getStatus() == 200) {
                    AdLevel responseAdLevel = response.body();
                    // The flag is true only for the exact string "1"; "0" or "true" turn it off.
                    AdvertisingManager.sAdFlag = responseAdLevel.getStartAppAD().equals("1");
                    // "Medium" maps to level 2 and "High" to 3; any other value, such as "Low",
                    // falls to level 1.
                    switch (responseAdLevel.getStartAppLevel()) {
                        case "Medium":
                            AdvertisingManager.getInstance().setLevel(2);
                            break;
                        case "High":
                            AdvertisingManager.getInstance().setLevel(3);
                            break;
                        default:
                            AdvertisingManager.getInstance().setLevel(1);
                            break;
                    }
                } else {
                    AdvertisingManager.sAdFlag = false;
                }
            } else {
                AdvertisingManager.sAdFlag = false;
            }
            initBannerAd();
        }
    };
}
