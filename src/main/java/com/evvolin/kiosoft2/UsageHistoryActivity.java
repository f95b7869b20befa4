/*
 * Shows the user's usage history in a pull-to-refresh RecyclerView, loading it through WbApiModule
 * into usageCallback when the screen is created and on each swipe refresh. The callback reverses
 * the returned list, fills the adapter and may append a HistoryPlaceholder row, reusing the static
 * view toggles of TransactionHistoryActivity; 401 and 403 responses log out. Each onResume
 * requests the ad level for AppConfig.LOCATION_CODE, and adLevelCallback sets the shared
 * AdvertisingManager state and then places a banner in the inherited mRlRootFrame. Back navigation
 * goes to HistoryActivity through Utils.changeActivity.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.adapters.UsageHistoryListAdapter;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.api.RemoteDataRepository;
import com.evvolin.kiosoft2.api.data.AdLevel;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.HistoryPlaceholder;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.UsageResponse;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class UsageHistoryActivity extends BaseActivityV8 implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout usageListContainer;
    public RecyclerView usageRecyclerView;
    public TextView usageNotFoundView;
    public UsageHistoryListAdapter usageListAdapter;
    /**
     * Raw list holding the usage entries of the last 200 response, reversed in place.
     */
    public List usages;

    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Assigned once in the instance initializer below, before onCreate runs.
     */
    public final RemoteDataRepository remoteRepository;

    {
        remoteRepository = RemoteDataRepository.getInstance();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.history_list);

        // The same history_list layout as the transaction screen, so the same view ids are looked
        // up.
        usageListContainer = findViewById(R.id.history_listview_container);
        usageRecyclerView = findViewById(R.id.history_listview);
        usageNotFoundView = findViewById(R.id.history_not_found);

        // The action-bar icon and the title's left icon both call onBackAction.
        findViewById(R.id.actionbar_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackAction();
            }
        });
        mMenuBtn.setImageResource(R.mipmap.icon_back);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_last_page));

        titleView.setLeftIconClick(this::onTitleIconClicked);

        usageListContainer.setOnRefreshListener(this);
        // The spinner stays on until usageCallback calls progressBarOff on failure or after any
        // response code.
        progressBarOn();
        // Unlike the transaction request, this call takes no wallet setting.
        WbApiModule.getUsageHistory(usageCallback);
        setupRecyclerView();
    }

    private void onTitleIconClicked(View view) {

        onBackAction();
    }

    public final void setupRecyclerView() {

        // Vertical and not reversed, so the reversal in the callback decides the order on screen.
        usageRecyclerView.setLayoutManager( new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        usageListAdapter = new UsageHistoryListAdapter();
        usageRecyclerView.setAdapter(usageListAdapter);
    }

    /**
     * Uses the inherited mRlRootFrame rather than a root view looked up here.
     */
    public final void initBannerAd() {
        AdvertisingManager.getInstance().addBannerToRelativeLayout(this, UsageHistoryActivity.class.getSimpleName(), mRlRootFrame);
    }

    @Override
    public void onRefresh() {

        // The swipe indicator is cleared at once and progressBarOn marks the reload until the
        // callback ends.
        usageListContainer.setRefreshing(false);
        progressBarOn();
        WbApiModule.getUsageHistory(usageCallback);
    }

    public final void onBackAction() {
        // Navigation is left to Utils.changeActivity instead of starting and finishing here.
        Utils.changeActivity(this, HistoryActivity.class);
    }

    @Override
    public void onBackPressed() {
        // When the start drawer is open, back only closes it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            onBackAction();
        }
    }

    /**
     * Raw callback, so the 200 branch casts the body to UsageResponse.
     */
    public retrofit2.Callback usageCallback = new retrofit2.Callback() {

        @Override
        public void onFailure(Call call, Throwable t) {

            // A network failure shows a retry dialog and keeps the current list.
            progressBarOff();
            CommonDialog.openSingleDialog(mContext, getString(R.string.err_title_server_new),
                    getString(R.string.err_msg_try_again_new));
        }

        @Override
        public void onResponse(Call call, Response response) {

            Utils.getErrorFromResponse(response);
            switch (response.code()){

                // An empty list shows the not-found text; otherwise the list view is shown before
                // the data is set.
                case 200:{
                    UsageResponse usageResponse = (UsageResponse) response.body();
                    usages = usageResponse.getUsageHistories();
                    if(usages.isEmpty()){
                        TransactionHistoryActivity.showNoData(usageNotFoundView, usageListContainer);
                    }else{
                        TransactionHistoryActivity.showList(usageNotFoundView, usageListContainer);

                        // Reversal is in place: a server order of [A, B, C] is shown as [C, B, A].
                        Collections.reverse(usages);
                        usageListAdapter.setData(usages);
                        // The placeholder is the final row, only when a banner is allowed here.
                        if (AdvertisingManager.getInstance().checkBannerAdPermission(UsageHistoryActivity.class.getSimpleName())) {
                            usageListAdapter.addData(new HistoryPlaceholder());
                        }
                    }
                    break;}
                case 401:{
                    logout(getString(R.string.err_session_expired_msg));
                    break;
                }
                case 403:{
                    logout(getString(R.string.err_api_key_msg));
                    break;
                }
                // Any other code, such as 500, shows the not-found text without a dialog.
                default: {
                    TransactionHistoryActivity.showNoData(usageNotFoundView, usageListContainer);
                }
            }
            progressBarOff();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // No ad request is made when the location code is empty, so the banner is not set up from
        // here.
        if (!TextUtils.isEmpty(AppConfig.LOCATION_CODE)) {
            Map<String, String> data = new HashMap<>();
            data.put("uln", AppConfig.LOCATION_CODE);
            WbApiModule.getAdLevel(adLevelCallback, data);
        }
    }

    /**
     * Every path ends in initBannerAd, with sAdFlag false after failure, a null body or a non-200
     * status in the body.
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
                    // True only for the exact string "1".
                    AdvertisingManager.sAdFlag = responseAdLevel.getStartAppAD().equals("1");
                    // "Medium" gives level 2 and "High" gives 3; any other value, such as "Low",
                    // gives level 1.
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
