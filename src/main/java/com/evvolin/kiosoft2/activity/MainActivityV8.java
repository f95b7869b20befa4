package com.evvolin.kiosoft2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvolin.kiosoft2.HistoryActivity;
import com.evvolin.kiosoft2.MyServiceRequestActivity;
import com.evvolin.kiosoft2.QrCodeActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RefillActivity;
import com.evvolin.kiosoft2.RefundActivity;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.SplashActivity;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.fragment.MainHreadFragment;
import com.evvolin.kiosoft2.models.AccountInfoResponse;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.subaccount.AddNewSubActivityV8;
import com.evvolin.kiosoft2.subaccount.ChangeAccountActivity;
import com.evvolin.kiosoft2.utils.Utils;

import java.math.BigDecimal;

import kotlin.Unit;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: the balance header (MainHreadFragment) over a menu of the screens a user starts
 * from here. History, language, feedback and sign-out sit in the frame's drawer.
 */
public class MainActivityV8 extends BaseActivityV8 {

    public static final int REQUEST_CHANGE_ACCOUNT = 1;
    public static final int REQUEST_ADD_SUB = 2;

    /** True while the account info is loading; the header ignores add-funds taps meanwhile. */
    public boolean mProgressed = false;
    public MainHreadFragment header;
    /** The main account the user acts for after a switch; empty for the user's own account. */
    public String mainId = "";
    public String mainName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView menu = HistoryActivity.showMenu(this, R.string.app_name, R.array.home_menu);
        menu.setOnItemClickListener((parent, view, position, id) -> openMenuItem(position));
        DrawableCanOpen();
        titleView.setLeftIconClick(v -> ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.START));
        header = new MainHreadFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_head, header).commit();
        readAccount(getIntent());

        LiveDataBus.INSTANCE.with("USER_LOGOUT", String.class)
                .observe(this, s -> logout(getString(R.string.home_logout_location_changed)));
        LiveDataBus.INSTANCE.with("GET_ACCOUNT_INFO_MAIN", Void.class).observe(this, v -> loadAccountInfo());
        LiveDataBus.INSTANCE.with("GET_NEW_BALANCE_MAIN", Integer.class).observe(this, i -> loadBalances());
        LiveDataBus.INSTANCE.with("REFRESH_BALANCE_MAIN", Void.class).observe(this, v -> refreshHeader());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readAccount(intent);
    }

    /** Takes the account picked in ChangeAccountActivity ("mainName"/"mainId"). */
    private void readAccount(@Nullable Intent data) {
        if (data == null || !data.hasExtra("mainId")) return;
        mainId = data.getStringExtra("mainId");
        mainName = data.getStringExtra("mainName");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader();
    }

    public final void refreshHeader() {
        String walletName = AppConfig.APP_SETTING_WALLETNAME;
        for (AccountBalance.AccountBalanceBean bean : AppConfig.APP_SUPPORT_WALLET_LIST) {
            if (bean.getTransType().equals(AppConfig.APP_SETTING_WALLET)) walletName = bean.getName();
        }
        LiveDataBus.INSTANCE.with("MAIN_HEAD_ACCOUNT_TYPE_TEXT", String.class).setValue(walletName);
        header.setBalanceText(Utils.formatMoney(AppConfig.APP_SETTING_BALANCE));
        // Add funds is for the own account only: hidden while acting for a main account.
        if (!TextUtils.isEmpty(mainId)) header.setAddBtnVisibility(View.GONE);
        header.refreshBalance(mainId, null, 0, false, () -> {
            loadAccountInfo();
            return Unit.INSTANCE;
        });
    }

    /** The wallets' balances as the splash loads them; a card wallet's balance comes from there. */
    public final void loadBalances() {
        SplashActivity.loadWalletBalances(code -> {
            if (isFinishing()) return;
            for (AccountBalance.AccountBalanceBean bean : AppConfig.APP_SUPPORT_WALLET_LIST) {
                if (Utils.isKiosoftWallet() || !bean.getTransType().equals(AppConfig.APP_SETTING_WALLET)) continue;
                AppConfig.APP_SETTING_BALANCE = Utils.formatTouchBalance(bean.getBalance());
                AppConfig.APP_SETTING_CARDNUM = bean.getCardNumber();
                AppConfig.APP_WALLETCARD_SUCCESS = "success".equals(bean.getStatus());
            }
            refreshHeader();
        });
    }

    /** Balances (cents), points and the auto-refill state of the signed-in account. */
    public final void loadAccountInfo() {
        mProgressed = true;
        WbApiModule.getAccountInfo(new Callback<AccountInfoResponse>() {
            @Override
            public void onResponse(Call<AccountInfoResponse> call, Response<AccountInfoResponse> response) {
                mProgressed = false;
                AccountInfoResponse info = response.body();
                if (response.code() == 401) {
                    logout(getString(R.string.err_session_expired_msg));
                    return;
                }
                if (info == null || isFinishing()) return;
                AppConfig.ACCOUNT_AUTO_STATUS = info.getAuto_refill();
                AppConfig.ACCOUNT_POINTS = info.getPoints();
                ConfigManager.saveAcntBalance(info.getAccount_balance());
                ConfigManager.saveBonusBalance(info.getBonus_balance());
                // The in-app wallet spends balance and bonus together.
                ConfigManager.saveAddFundsBalance(new BigDecimal(info.getAccount_balance())
                        .add(new BigDecimal(info.getBonus_balance())).toString());
                if (Utils.isKiosoftWallet()) {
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

    /** Positions follow R.array.home_menu. */
    public final void openMenuItem(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, NewRoomStatusActivityV8.class));
                break;
            case 1:
                // A sub-account acting for its main account pays from that account.
                startActivity(new Intent(this, QrCodeActivity.class).putExtra("mainId", mainId));
                break;
            case 2:
                startActivity(new Intent(this, MyServiceRequestActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, RefillActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, AddFundsWebActivity.class)
                        .putExtra("url", AppConfig.VALUE_URL + "/tenant/refill_account")
                        .putExtra("startTime", System.currentTimeMillis())
                        .putExtra("priceType", "optional"));
                break;
            case 5:
                // HIDE_REFUND "1" greys the refund entry out.
                if (!"1".equals(AppConfig.HIDE_REFUND)) startActivity(new Intent(this, RefundActivity.class));
                break;
            case 6:
                startActivity(new Intent(this, MyAccountActivityV8.class));
                break;
            case 7:
                startActivityForResult(ChangeAccountActivity.getCallingIntent(this,
                        TextUtils.isEmpty(mainName) ? AppConfig.USER_NAME : mainName), REQUEST_CHANGE_ACCOUNT);
                break;
            default:
                openAddSubAccount();
        }
    }

    /** The invite screen checks nicknames against the existing sub-accounts, so they load first. */
    public final void openAddSubAccount() {
        progressBarOn();
        WbApiModule.getSubAccounts(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBarOff();
                if (response.code() == 401) {
                    logout(getString(R.string.err_session_expired_msg));
                    return;
                }
                JSONArray subs = new JSONArray();
                try {
                    subs = new JSONObject(response.body().string()).getJSONArray("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivityForResult(new Intent(MainActivityV8.this, AddNewSubActivityV8.class)
                        .putExtra("subList", subs.toString()), REQUEST_ADD_SUB);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBarOff();
                showNoInternetDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_ACCOUNT && resultCode == ChangeAccountActivity.RESULT_OK) {
            readAccount(data);
        } else if (requestCode == REQUEST_ADD_SUB && resultCode == 102) {
            logout(getString(R.string.err_session_expired_msg));
        }
    }
}
