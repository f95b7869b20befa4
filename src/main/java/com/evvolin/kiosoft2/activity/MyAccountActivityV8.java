/*
 * Shows the signed-in user's email, phone and account number, first from AppConfig and then from
 * the server's account info once it replies. The reset link passes the current contact details and
 * country to the reset screen. Sign-out asks for confirmation, then clears the stored user and
 * restarts at sign-in in a new task.
 */
package com.evvolin.kiosoft2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback;
import com.evvolin.kiosoft2.models.AccountInfoResponse;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;
import com.evvolin.kiosoft2.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's account: email, phone, account number, reset password and sign out.
 */
public class MyAccountActivityV8 extends AppCompatActivity {
    /**
     * Seeded from AppConfig when the screen is built; a good server reply overwrites them.
     */
    public String email = AppConfig.USER_NAME;
    public String mobile = AppConfig.USER_PHONE;
    /**
     * Country and dialling code default to "US" and 1 until the reply supplies others.
     */
    public String userCountry = "US";
    public int countryCode = 1;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        // Dark status-bar icons on the light col01 background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_accountv8);
        // The cached account number shows at once; the server's number replaces it on reply.
        showInfo(AppConfig.ACCOUNT_NO);
        findViewById(R.id.img_account_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_account_reset).setOnClickListener(v -> {
            Intent intent = new Intent(this, AccountResetPasswordActivityV8.class);
            intent.putExtra("countryCode", countryCode);
            intent.putExtra("userCountry", userCountry);
            // Null contact details go out as empty strings, so the reset screen always receives
            // text.
            intent.putExtra("userMobile", mobile == null ? "" : mobile);
            intent.putExtra("email", email == null ? "" : email);
            startActivity(intent);
        });
        // Only a confirmation signs out; cancelling just closes the dialog.
        findViewById(R.id.tv_account_sign_out).setOnClickListener(v -> TipDialog.Companion.onShow(this, 3, getString(R.string.sign_out_confirmation), getString(R.string.sign_out_confirmation_tip), getString(R.string.popup_no), getString(R.string.popup_yes), new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                signOut();
            }
        }));

        WbApiModule.getAccountInfo(new Callback<AccountInfoResponse>() {
            @Override
            public void onResponse(Call<AccountInfoResponse> call, Response<AccountInfoResponse> response) {
                AccountInfoResponse info = response.body();
                // Anything but a 200 with a body keeps the cached details on screen.
                if (response.code() != 200 || info == null) {
                    return;
                }
                // An empty email from the server is ignored, but any non-null mobile, even an
                // empty one, replaces the cached one.
                if (!TextUtils.isEmpty(info.getEmail())) email = info.getEmail();
                if (info.getUser_mobile() != null) mobile = info.getUser_mobile();
                if (!TextUtils.isEmpty(info.getUser_country())) userCountry = info.getUser_country();
                // The code arrives as text and is stored as a number, e.g. "1" becomes 1, for the
                // reset screen.
                if (!TextUtils.isEmpty(info.getCountry_code())) countryCode = Integer.parseInt(info.getCountry_code());
                showInfo(info.getAccount_number());
            }

            @Override
            public void onFailure(Call<AccountInfoResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public final void showInfo(String accountNo) {
        ((TextView) findViewById(R.id.tv_account_email)).setText(email);
        ((TextView) findViewById(R.id.tv_account_phone)).setText(mobile);
        ((TextView) findViewById(R.id.tv_account_no)).setText(accountNo);
    }

    public final void signOut() {
        // The same steps as BaseActivityV8.signOut: stored user removed, "from_sign_out" flagged,
        // then sign-in opens in a fresh task.
        ConfigManager.removeUserInfo();
        SharedPreferencesUtils.putBoolean(this, "from_sign_out", true);
        Intent intent = SignInActivityV8.getCallingIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
