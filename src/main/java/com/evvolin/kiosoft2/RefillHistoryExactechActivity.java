/*
 * Shows the account refill history in a pull-to-refresh list. onCreate and onRefresh both call
 * WbApiModule.getRefundHistory with the shared refundCallback, which fills the list, shows the
 * empty view or logs out on 401, and turns the progress bar off. A banner ad is added once the
 * ad-level lookup posts on the INITBANNERAD_CALLBACK_API bus key. System Back closes an open
 * drawer first; the title icon goes straight to HistoryActivity.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvolin.kiosoft2.adapters.RefillHistoryListExactechAdapter;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.helpers.AdsHelper;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.RefundResponse;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RefillHistoryExactechActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * HTTP status codes refundCallback switches on.
     */
    public static final int REFUND_OK = 200;
    public static final int REFUND_NOT_AUTHORIZED = 401;

    // layout views

    public SwipeRefreshLayout refreshLayout;
    public ListView historyList;
    public TextView emptyView;

    public RefillHistoryListExactechAdapter adapter;
    public List transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initFrame(R.layout.history_list_exactech);

        refreshLayout = findViewById(R.id.history_listview_container);
        historyList = findViewById(R.id.history_listview);
        emptyView = findViewById(R.id.history_not_found);

        findViewById(R.id.actionbar_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackAction(RefillHistoryExactechActivity.this);
            }
        });
        mNavigationView.getMenu().findItem(R.id.nav_history).setChecked(true);

        mTitle.setText(getText(R.string.title_account_refill_history));
        mMenuBtn.setImageResource(R.drawable.btn_title_return);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_button));

        refreshLayout.setOnRefreshListener(this);
        progressBarOn();
        WbApiModule.getRefundHistory(refundCallback); // trigger data request

        // The slot follows the location's ad level, asked for here.
        LiveDataBus.INSTANCE.with("INITBANNERAD_CALLBACK_API", Boolean.class).observe(this, show -> initBannerAd());
        new AdsHelper(this).getAdLevel("INITBANNERAD_CALLBACK_API");
    }

    /**
     * Places the banner in mRlRootFrame relative to bottom_bar, keyed by this class's simple name
     * as the screen name.
     */
    public final void initBannerAd() {
        AdvertisingManager mgr = AdvertisingManager.getInstance();
        String screenName = RefillHistoryExactechActivity.class.getSimpleName();
        mgr.addBannerToRelativeLayoutLocByWidget(this, screenName, mRlRootFrame,
                R.id.bottom_bar, 2);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it and stays on this screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            onBackAction();
        }
    }

    /**
     * Starts HistoryActivity and finishes this one, so it leaves the back stack.
     */
    public final void onBackAction() {
        Intent mainIntent = new Intent(RefillHistoryExactechActivity.this, HistoryActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; the progress bar shows the reload instead.
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
        WbApiModule.getRefundHistory(refundCallback); // trigger data request
    }

    public static void performBackAction(RefillHistoryExactechActivity activity) {
        activity.onBackAction();
    }

    /**
     * Shared by the first load and every refresh, so each reply, whichever request it answers,
     * rebuilds the list or shows the empty view.
     */
    public retrofit2.Callback refundCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {

            RefillHistoryExactechActivity.this.progressBarOff();
            // Any failure to reach the server shows one generic try-again dialog.
            CommonDialog.openSingleDialog(mContext, getString(R.string.err_title_server_new),
                    getString(R.string.err_msg_try_again_new));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {

            Utils.getErrorFromResponse(response);
            switch (response.code()) {
                case REFUND_OK:

                    // populate list
                    RefundResponse refundResponse = ((RefundResponse) response.body());
                    // transactions holds the list the adapter shows; every successful load builds
                    // a new adapter instead of updating the old one.
                    transactions = refundResponse.getTransactions();
                    if (transactions.isEmpty()) {
                        //show No data
                        showNoData(emptyView, refreshLayout);
                    } else {
                        //show list
                        showList(emptyView, refreshLayout);

                        adapter = new RefillHistoryListExactechAdapter(mContext, transactions);
                        historyList.setAdapter(adapter);
                        historyList.invalidate();
                    }
                    break;
                // A 401 means the session is no longer valid, so the user is logged out with that
                // message.
                case REFUND_NOT_AUTHORIZED:
                    logout(getString(R.string.err_session_expired_msg));
                    break;
                default:
                    // Any other status shows the empty view, the same as having no records.
                    showNoData(emptyView, refreshLayout);
                    break;
            }
            // Runs after every branch, logout included.
            progressBarOff();
        }
    };

    /**
     * Hides the refresh layout along with the list, so pull-to-refresh cannot be used while the
     * empty text shows.
     */
    public static void showNoData(TextView emptyView, SwipeRefreshLayout refreshLayout) {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Brings back the list and its refresh layout, hiding the empty text.
     */
    public static void showList(TextView emptyView, SwipeRefreshLayout refreshLayout) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }
}
