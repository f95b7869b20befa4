/*
 * Turns a typed location code into a loaded location, then moves on to sign-in. loadLocation
 * validates the code and requests the location. On a 200 reply it saves the code, lets
 * LocationHepler apply the response and calls loadLanguages, which always ends in openSignIn
 * whether or not the languages arrive. openSignIn clears the task, leaving the new sign-in screen
 * as the only one.
 */
package com.evvolin.kiosoft2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.SplashActivity;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.helpers.LocationHepler;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LanguageResponse;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Location code (SRC) entry: loads the location and its settings, then opens sign-in.
 */
public class SrcActivityV8 extends AppCompatActivity {
    public EditText srcEdit;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_srcv8);
        srcEdit = findViewById(R.id.edt_src);
        // The code is trimmed before use, so a code made only of spaces counts as empty.
        findViewById(R.id.tv_src_commit).setOnClickListener(v -> loadLocation(srcEdit.getText().toString().trim()));
    }

    public final void loadLocation(String src) {
        if (TextUtils.isEmpty(src)) {
            showTip(getString(R.string.src_enter_src_tips), "");
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            showTip(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
            return;
        }
        // Dismissed in both callbacks of the location request; the language request that follows
        // runs without it.
        ProgressDialogLoading.show(this);
        WbApiModule.getLocationBySRC(src, new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                ProgressDialogLoading.dismiss();
                if (response.code() == 200 && response.body() != null) {
                    // The code is saved only after a successful reply and before the response is
                    // handled, so a failed code never replaces the stored one.
                    ConfigManager.saveSrc(src);
                    new LocationHepler().handleLocationResponse(src, response);
                    loadLanguages();
                } else {
                    String errMsg = Utils.getErrorFromResponse(response);
                    // Without a readable server message, the generic server-error title is shown
                    // and the user stays here to retry.
                    showTip(TextUtils.isEmpty(errMsg) ? getString(R.string.err_title_server_new) : errMsg, "");
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                ProgressDialogLoading.dismiss();
                showTip(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
            }
        });
    }

    /** The location's languages load as at the splash; then sign-in opens, also when they fail to load. */
    public final void loadLanguages() {
        WbApiModule.checkLanguage(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                // Languages are saved only when both the body and its list exist; otherwise
                // nothing is saved.
                if (response.body() != null && response.body().getLang() != null) {
                    SplashActivity.saveSupportLanguages(response.body().getLang());
                }
                openSignIn();
            }

            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                openSignIn();
            }
        });
    }

    public final void openSignIn() {
        Intent intent = SignInActivityV8.getCallingIntent(this);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, including older sign-in
        // screens, so pressing back from sign-in leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public final void showTip(String title, String body) {
        // No callback is passed, so nothing in this class reacts when the dialog closes.
        TipDialog.Companion.onShow(this, this, 1, title, body, getString(R.string.dialog_ok), null, null, null);
    }
}
