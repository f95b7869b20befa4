/*
 * Lets a user who confirmed a phone code choose a new password. submit checks the two fields
 * locally, then posts them with the intent's encryptDate token and the language id through
 * WbApiModule.resetPassword. resetCallback reports the outcome in a tip dialog. resetDone, set
 * only on a 200 reply, links the callback to showTip: dismissing the success tip clears
 * KS_API_UUID and signs the user out, so they sign in again with the new password.
 */
package com.evvolin.kiosoft2.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New password after a confirmed phone code; extra "encryptDate" is the server's token for it.
 */
public class ResetActivityV8 extends AppCompatActivity {
    public EditText passEdit, confirmEdit;
    /**
     * Stays false until a 200 reply; while it is false, dismissing a tip does nothing more.
     */
    public boolean resetDone = false;

    public Callback<ResponseBody> resetCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The loading dialog opened in submit is closed on every outcome, before any tip is
            // shown.
            ProgressDialogLoading.dismiss();
            if (response.code() == 200) {
                resetDone = true;
                showTip(getString(R.string.reset_success_title), getString(R.string.reset_success_content));
            } else {
                String errMsg = Utils.getErrorFromResponse(response);
                // A non-200 reply shows the server's error text as the title, falling back to the
                // generic server-error title when none can be read.
                showTip(TextUtils.isEmpty(errMsg) ? getString(R.string.err_title_server_new) : errMsg, "");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            ProgressDialogLoading.dismiss();
            showTip(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_resetv8);
        passEdit = findViewById(R.id.edt_reset_pass);
        confirmEdit = findViewById(R.id.edt_reset_confirm);
        findViewById(R.id.img_reset_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_reset_commit).setOnClickListener(v -> submit());
    }

    public final void submit() {
        String password = passEdit.getText().toString();
        String confirm = confirmEdit.getText().toString();
        // Zero means no problem. The checks run in order and only the first failing one is
        // reported: for example, a matching 5-character pair gets the length tip, not the digit
        // tip.
        int tip = 0;
        if (password.isEmpty() || confirm.isEmpty()) {
            tip = R.string.register_tip_enter_pass;
        } else if (!password.equals(confirm)) {
            tip = R.string.register_tips_pass_maching;
        } else if (password.length() < 8 || password.length() > 64) {
            tip = R.string.register_tips_pass_length;
        } else if (!StrUtils.containsNumber(password)) {
            tip = R.string.register_tips_pass_digit;
        } else if (!StrUtils.isValidPassWord(password)) {
            tip = R.string.register_tips_pass_special;
        }
        if (tip != 0) {
            showTip(getString(tip), "");
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            showTip(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The token comes from the launching intent; if the extra is missing, the value put here
        // is null.
        params.put("encryptDate", getIntent().getStringExtra("encryptDate"));
        params.put("password", password);
        params.put("confirm_password", confirm);
        params.put("lang", SignInActivityV8.languageId());
        // Shown just before the request; resetCallback dismisses it in both onResponse and
        // onFailure.
        ProgressDialogLoading.show(this);
        WbApiModule.resetPassword(resetCallback, params);
    }

    public final void showTip(String title, String body) {
        TipDialog.Companion.onShow(this, 1, title, body, getString(R.string.dialog_ok), null, new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                // Only the success tip leads on: after a failed attempt, dismissing the tip leaves
                // the user on the form to try again.
                if (resetDone) {
                    AppConfig.KS_API_UUID = "";
                    onResetDone();
                }
            }
        });
    }

    // The forgotten password is set: the old session ends, as a sign-out ends it, and the user signs in with it.
    public void onResetDone() {
        BaseActivityV8.signOut(this);
    }
}
