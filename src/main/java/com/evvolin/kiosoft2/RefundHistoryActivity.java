/*
 * Lists the user's refund history from the server, with pull-to-refresh and an optional banner ad.
 * onCreate starts the history request and then builds the adapter. historyCallback fills the
 * adapter, switches between the list and the not-found text, and logs out on 401 or 403. Each
 * onResume fetches ad settings when a location code is set. adCallback writes the shared flag and
 * level on AdvertisingManager, then attaches the banner to the root frame.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.adapters.RefundHistoryListAdapter;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.api.data.AdLevel;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.HistoryPlaceholder;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.RefundResponse;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RefundHistoryActivity extends BaseActivityV8 implements
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView notFoundText;
    private RelativeLayout rootFrame;
    private RefundHistoryListAdapter adapter;
    /**
     * Holds the list from the last 200 response; it is replaced on each refresh.
     */
    private List transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.history_list);
        swipeRefreshLayout = findViewById(R.id.history_listview_container);
        recyclerView = findViewById(R.id.history_listview);
        notFoundText = findViewById(R.id.history_not_found);
        rootFrame = findViewById(R.id.rl_root_frame);
        View backButton = findViewById(R.id.actionbar_menu_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackAction();
            }
        });
        mTitle.setText(getText(R.string.title_usage_refund));
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        titleView.setLeftIconClick(homeClickListener);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_button));
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBarOn();
        DrawableCanOpen();
        // The request is sent before setupRecyclerView creates the adapter that the callback later
        // fills.
        WbApiModule.getRefundHistory(historyCallback);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RefundHistoryListAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initBannerAd() {
        AdvertisingManager.getInstance().addBannerToRelativeLayout(this, RefundHistoryActivity.class.getSimpleName(), rootFrame);
    }

    /**
     * Shared by onCreate and onRefresh, so both paths apply the same status handling.
     */
    retrofit2.Callback historyCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            progressBarOff();
            CommonDialog.openSingleDialog(mContext, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            Utils.getErrorFromResponse(response);
            int status = response.code();
            if (status == 200) {
                // For a 200 response the body is cast to RefundResponse.
                transactions = ((RefundResponse) response.body()).getTransactions();
                if (transactions.isEmpty()) {
                    showNoData(notFoundText, swipeRefreshLayout);
                } else {
                    showList(notFoundText, swipeRefreshLayout);

                    adapter.setData(transactions);

                    // When banner permission is granted for this screen, a placeholder row is
                    // appended after the transactions so the list has an extra last item.
                    if (AdvertisingManager.getInstance().checkBannerAdPermission(RefundHistoryActivity.class.getSimpleName())) {
                        adapter.addData(new HistoryPlaceholder());
                    }
                }
            } else if (status == 401) {
                logout(getString(R.string.err_session_expired_msg));
            } else if (status == 403) {
                logout(getString(R.string.err_api_key_msg));
            } else {
                // Any other status shows the not-found text.
                showNoData(notFoundText, swipeRefreshLayout);
            }
            // Every response path ends by hiding the progress bar.
            progressBarOff();
        }
    };

    private void onBackAction() {
        finish();
    }

    private static void showList(TextView notFoundText, SwipeRefreshLayout list) {
        notFoundText.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    private static void showNoData(TextView notFoundText, SwipeRefreshLayout list) {
        list.setVisibility(View.GONE);
        notFoundText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The swipe indicator stops at once and the activity's own progress bar shows instead;
        // historyCallback hides it with progressBarOff.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
        WbApiModule.getRefundHistory(historyCallback);
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back only closes it; otherwise the screen finishes.
        final DrawerLayout mDrawerLayout = this.findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
        else
            onBackAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty or missing location code no ad request is sent, and no banner is added
        // from this path.
        if (!TextUtils.isEmpty(AppConfig.LOCATION_CODE)) {
            Map<String, String> param = new HashMap<>();
            param.put("uln", AppConfig.LOCATION_CODE);
            WbApiModule.getAdLevel(adCallback, param);
        }
    }

    private retrofit2.Callback adCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            // A failed request turns the ad flag off but still calls initBannerAd.
            AdvertisingManager.sAdFlag = false;
            initBannerAd();
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.body() != null) {
                // Success is judged by the status field inside the body, not the HTTP code.
                if (((AdLevel) response.body()).getStatus() == 200) {
                    AdLevel adLevel = (AdLevel) response.body();
                    // The flag is true only when the value is exactly "1".
                    AdvertisingManager.sAdFlag = adLevel.getStartAppAD().equals("1");
                    // "High" maps to level 3 and "Medium" to 2; any other text maps to 1.
                    switch (adLevel.getStartAppLevel()) {
                        case "High":
                            AdvertisingManager.getInstance().setLevel(3);
                            break;
                        case "Medium":
                            AdvertisingManager.getInstance().setLevel(2);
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
            // The banner is attached after every response, whatever the flag was set to.
            initBannerAd();
        }
    };
}
