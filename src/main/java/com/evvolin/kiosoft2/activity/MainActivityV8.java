/*
 * Builds the signed-in home screen. The balance header sits in the top frame, and the list of
 * running cycles is fed from a saved JSON list of cycles, filtered to the current user and
 * location. Most refreshes arrive as LiveDataBus channels posted by other screens and helpers;
 * onResume reloads the header and the cycles itself. The account acted for (mainId and mainName)
 * comes from the launch intent, from a new intent or from ChangeAccountActivity's result, and it
 * changes what the header shows and what a QR scan pays from. Balances are written to AppConfig
 * and ConfigManager and then redrawn through refreshHeader.
 */
package com.evvolin.kiosoft2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvolin.kiosoft2.QrCodeActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.SplashActivity;
import com.evvolin.kiosoft2.adapters.SimpleListAdapter;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.callbacks.ApiCallBackListener;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.databinding.ContentMainBinding;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.fragment.MainHreadFragment;
import com.evvolin.kiosoft2.helpers.AdsHelper;
import com.evvolin.kiosoft2.helpers.LocationHepler;
import com.evvolin.kiosoft2.helpers.repositorys.MachineRepository;
import com.evvolin.kiosoft2.models.AccountInfoResponse;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.subaccount.ChangeAccountActivity;
import com.evvolin.kiosoft2.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen (content_main): the balance header (MainHreadFragment) in its top frame, the ways to
 * start a machine, and the user's running cycles. The other screens sit in the frame's drawer.
 */
public class MainActivityV8 extends BaseActivityV8 {

    /** True while the account info is loading; the header ignores add-funds taps meanwhile. */
    public boolean mProgressed = false;
    /**
     * Created in onCreate; the observers and callbacks below call it without a null check.
     */
    public MainHreadFragment header;
    public ContentMainBinding binding;
    /** The main account the user acts for after a switch; empty for the user's own account. */
    public String mainId = "";
    /**
     * The name shown in ChangeAccountActivity while the user acts for a main account.
     */
    public String mainName = "";
    /** Time left of each running cycle, by its machine's label. */
    public final Map<String, String> cycles = new LinkedHashMap<>();
    /**
     * The list adapter's rows, rebuilt from cycles by showCycles.
     */
    public final List<String> cycleRows = new ArrayList<>();
    public AdsHelper adsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContentMainBinding.inflate(getLayoutInflater());
        initFrame(binding.getRoot());
        mTitle.setText(R.string.app_name);
        DrawableCanOpen();
        // Replaces the frame's go-home left icon: on the home screen it opens the drawer.
        titleView.setLeftIconClick(v -> ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.START));
        header = new MainHreadFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.v_top_frame, header).commit();
        // A sub-account acting for its main account pays from that account.
        binding.rlScanQrCode.setOnClickListener(v -> startActivity(new Intent(this, QrCodeActivity.class).putExtra("mainId", mainId)));
        binding.rvCycleList.setLayoutManager(new LinearLayoutManager(this));
        // Tapping any row reloads the cycles.
        binding.rvCycleList.setAdapter(new SimpleListAdapter(this, -1, cycleRows, (v, position) -> loadCycles()));
        initStartType();
        // Picks up an account passed in the launch intent.
        readAccount(getIntent());
        adsHelper = new AdsHelper(this);

        // Every observer is tied to this screen's lifecycle, so posts stop reaching it once it is
        // destroyed.
        LiveDataBus.INSTANCE.with("USER_LOGOUT", String.class)
                .observe(this, s -> logout(getString(R.string.home_logout_location_changed)));
        LiveDataBus.INSTANCE.with("GET_ACCOUNT_INFO_MAIN", Void.class).observe(this, v -> loadAccountInfo());
        // The posted Integer is ignored; any post reloads the balances.
        LiveDataBus.INSTANCE.with("GET_NEW_BALANCE_MAIN", Integer.class).observe(this, i -> loadBalances());
        LiveDataBus.INSTANCE.with("REFRESH_BALANCE_MAIN", Void.class).observe(this, v -> refreshHeader());
        LiveDataBus.INSTANCE.with("REFRESH_MY_CYCLE_LIST", Void.class).observe(this, v -> loadCycles());
        LiveDataBus.INSTANCE.with("MAIN_COUNT_DOWN", Void.class).observe(this, v -> loadCycles());
        LiveDataBus.INSTANCE.with("REFRESH_MACHINE_TIME", String.class).observe(this, v -> loadCycles());
        // Both channels drive the same overlay.
        LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_LOADING", Boolean.class).observe(this, this::showProgress);
        LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_MAIN", Boolean.class).observe(this, this::showProgress);
        LiveDataBus.INSTANCE.with("POINTS_VISIBILITY_MAIN", Boolean.class)
                .observe(this, show -> header.setPointsVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE));
        LiveDataBus.INSTANCE.with("MAIN_NO_INTERNET", Void.class).observe(this, v -> showNoInternetDialog());
        // The update dialog gets an empty callback, so nothing runs after it.
        LiveDataBus.INSTANCE.with("MAIN_UPDATA_APK", Void.class).observe(this, v -> SplashActivity.showUpdateDialog(this, () -> { }));
        LiveDataBus.INSTANCE.with("INIT_START_TYPE_LOCATION_MAIN", Void.class).observe(this, v -> initStartType());
        LiveDataBus.INSTANCE.with("GET_ADS_CONFIG_MAIN", Void.class).observe(this, v -> adsHelper.getAdLevel("INITBANNERAD_CALLBACK_API"));

        // The location as the room-status page loads it; its reply posts the channels above.
        LocationHepler locationHepler = new LocationHepler();
        locationHepler.getLocation("");
        locationHepler.getVendorDisplayInfo();
        // Right after sign-in the wallets are not loaded yet (the splash loads them on a start).
        if (getIntent().getBooleanExtra("signin", false)) loadBalances();
        showNotification(getIntent());
    }

    /** Scanning a machine's QR code is the way to start a machine this app has, whatever the location's machine method. */
    public final void initStartType() {
        binding.gScanQrCodeGroup.setVisibility(View.VISIBLE);
    }

    /** A tapped notification's title and content (NotificationClickReceiver). */
    public final void showNotification(Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // Shown only when the title or the content is non-empty; one of them alone is enough.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) return;
        TipDialog.Companion.onShow(this, this, 1, title, content, getString(R.string.dialog_ok), null, null, null);
    }

    /** A machine the user started: kept in the cycle list until its time runs out. */
    public static void addCycle(String labelId) {
        // Appends to the saved list, so starting the same label twice saves two entries, though
        // the screen shows one row per label.
        JSONArray list = savedCycles();
        try {
            list.put(new JSONObject().put("user_id", AppConfig.USER_ID).put("uln", AppConfig.LOCATION_CODE).put("label_id", labelId));
        } catch (JSONException e) {
            // A JSON failure surfaces as an exception instead of silently skipping the save.
            throw new IllegalStateException(e);
        }
        ConfigManager.saveCycleList(list.toString());
    }

    public static JSONArray savedCycles() {
        try {
            // Nothing stored reads as "[]", and unparseable text gives an empty array, so callers
            // always get a list.
            return new JSONArray(TextUtils.isEmpty(ConfigManager.getCycleList()) ? "[]" : ConfigManager.getCycleList());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Asks the server for the time left of each of this user's cycles here; a finished one leaves the list. */
    public final void loadCycles() {
        // Only entries matching the current user and location are queried. For example, with
        // entries {A, L1, 12} and {B, L1, 7} while user A is at L1, only label 12 is asked about.
        JSONArray list = savedCycles();
        for (int i = 0; i < list.length(); i++) {
            JSONObject cycle = list.optJSONObject(i);
            String label = cycle.optString("label_id");
            if (!AppConfig.USER_ID.equals(cycle.optString("user_id")) || !AppConfig.LOCATION_CODE.equals(cycle.optString("uln"))) continue;
            // Each reply arrives later and redraws on its own, so rows appear as answers come
            // back.
            MachineRepository.INSTANCE.cycleMachineStatus("", AppConfig.LOCATION_CODE, label, new ApiCallBackListener<String>() {
                @Override
                public void onSuccess(String leftTime) {
                    // "0" means the cycle has ended: it leaves the map and the saved list.
                    if ("0".equals(leftTime)) {
                        cycles.remove(label);
                        JSONArray saved = savedCycles();
                        // Walks backwards so that removing index j doesn't shift entries not yet
                        // checked; every saved entry with that label is dropped.
                        for (int j = saved.length() - 1; j >= 0; j--) {
                            if (label.equals(saved.optJSONObject(j).optString("label_id"))) saved.remove(j);
                        }
                        ConfigManager.saveCycleList(saved.toString());
                    } else {
                        // Any other reply is kept as the label's time left; the map keeps each
                        // label at the place it was first added.
                        cycles.put(label, leftTime);
                    }
                    showCycles();
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onInterrupt(int code) {
                }
            });
        }
        // Draws what is already known right away, before any reply.
        showCycles();
    }

    public final void showCycles() {
        cycleRows.clear();
        for (Map.Entry<String, String> cycle : cycles.entrySet()) {
            // Each row is home_cycle_line filled with the label and its time left.
            cycleRows.add(getString(R.string.home_cycle_line, cycle.getKey(), cycle.getValue()));
        }
        binding.rvCycleList.getAdapter().notifyDataSetChanged();
        // The whole cycles group is hidden when there are no rows.
        binding.gMyCyclesGroup.setVisibility(cycleRows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused home screen reads the account and any notification from the new intent.
        super.onNewIntent(intent);
        readAccount(intent);
        showNotification(intent);
    }

    /** Takes the account picked in ChangeAccountActivity ("mainName"/"mainId"). */
    private void readAccount(@Nullable Intent data) {
        // An intent without "mainId" keeps the current account, so ordinary launches don't reset
        // it.
        if (data == null || !data.hasExtra("mainId")) return;
        mainId = data.getStringExtra("mainId");
        mainName = data.getStringExtra("mainName");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader();
        loadCycles();
    }

    public final void refreshHeader() {
        // Defaults to the configured wallet name, replaced by the name of the listed wallet whose
        // trans type matches the selected one.
        String walletName = AppConfig.APP_SETTING_WALLETNAME;
        for (AccountBalance.AccountBalanceBean bean : AppConfig.APP_SUPPORT_WALLET_LIST) {
            if (bean.getTransType().equals(AppConfig.APP_SETTING_WALLET)) walletName = bean.getName();
        }
        LiveDataBus.INSTANCE.with("MAIN_HEAD_ACCOUNT_TYPE_TEXT", String.class).setValue(walletName);
        header.setBalanceText(Utils.formatMoney(AppConfig.APP_SETTING_BALANCE));
        // Add funds is for the own account only: hidden while acting for a main account.
        if (!TextUtils.isEmpty(mainId)) header.setAddBtnVisibility(View.GONE);
        // The header refreshes for the account acted for, and its callback reloads the account
        // info.
        header.refreshBalance(mainId, null, 0, false, () -> {
            loadAccountInfo();
            return Unit.INSTANCE;
        });
    }

    /** The wallets' balances as the splash loads them; a card wallet's balance comes from there. */
    public final void loadBalances() {
        // The callback can run after the screen has closed, hence the check below.
        SplashActivity.loadWalletBalances(code -> {
            // A language change recreates the home while the balances load.
            if (isFinishing() || isDestroyed()) return;
            for (AccountBalance.AccountBalanceBean bean : AppConfig.APP_SUPPORT_WALLET_LIST) {
                // Only a selected card wallet's data is copied; with the in-app wallet every entry
                // is skipped.
                if (Utils.isKiosoftWallet() || !bean.getTransType().equals(AppConfig.APP_SETTING_WALLET)) continue;
                // The balance is formatted, and the card number and success status are stored,
                // before the header is redrawn.
                AppConfig.APP_SETTING_BALANCE = Utils.formatTouchBalance(bean.getBalance());
                AppConfig.APP_SETTING_CARDNUM = bean.getCardNumber();
                AppConfig.APP_WALLETCARD_SUCCESS = "success".equals(bean.getStatus());
            }
            refreshHeader();
        });
    }

    /** Balances (cents), points and the auto-refill state of the signed-in account. */
    public final void loadAccountInfo() {
        // Cleared in both callbacks, so taps on add funds work again after a reply or a failure.
        mProgressed = true;
        WbApiModule.getAccountInfo(new Callback<AccountInfoResponse>() {
            @Override
            public void onResponse(Call<AccountInfoResponse> call, Response<AccountInfoResponse> response) {
                mProgressed = false;
                AccountInfoResponse info = response.body();
                // A 401 ends the session before the body is used.
                if (response.code() == 401) {
                    logout(getString(R.string.err_session_expired_msg));
                    return;
                }
                // An empty body, or a screen that is closing, ends here without touching the
                // header.
                if (info == null || isFinishing()) return;
                AppConfig.ACCOUNT_AUTO_STATUS = info.getAuto_refill();
                AppConfig.ACCOUNT_POINTS = info.getPoints();
                ConfigManager.saveAcntBalance(info.getAccount_balance());
                ConfigManager.saveBonusBalance(info.getBonus_balance());
                // The in-app wallet spends balance and bonus together.
                ConfigManager.saveAddFundsBalance(new BigDecimal(info.getAccount_balance())
                        .add(new BigDecimal(info.getBonus_balance())).toString());
                if (Utils.isKiosoftWallet()) {
                    // With the in-app wallet, the header shows the value held in
                    // ADDFOUND_ACCOUNT_BLACNE.
                    AppConfig.APP_SETTING_BALANCE = AppConfig.ADDFOUND_ACCOUNT_BLACNE;
                    header.setBalanceText(Utils.formatMoney(AppConfig.APP_SETTING_BALANCE));
                }
                header.setPointsText(AppConfig.ACCOUNT_POINTS + " " + getString(R.string.history_points));
                header.setBonusBalance(mainId);
            }

            @Override
            public void onFailure(Call<AccountInfoResponse> call, Throwable t) {
                mProgressed = false;
                t.printStackTrace();
            }
        });
    }

    @Override
    public void changeAccount() {
        // Passes the main account's name while acting for one, and the user's own name otherwise.
        startActivityForResult(ChangeAccountActivity.getCallingIntent(this,
                TextUtils.isEmpty(mainName) ? AppConfig.USER_NAME : mainName), REQUEST_CHANGE_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a changed account is read; other results leave mainId and mainName as they were.
        if (requestCode == REQUEST_CHANGE_ACCOUNT && resultCode == ChangeAccountActivity.RESULT_ACCOUNT_CHANGED) {
            readAccount(data);
        }
    }
}
