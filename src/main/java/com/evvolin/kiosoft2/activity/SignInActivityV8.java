/*
 * Signs a user in with email and password for the location already chosen. signIn validates the
 * input and posts the login request. signinCallback copies the returned account into AppConfig and
 * saves it; for locations whose LOCATION_ENCRYPTION is "1" it first fetches a shell key through
 * shellKeyCallback, and then goNext picks the next screen. On open, a remembered password is
 * filled in, and unless the user is coming back from sign-out or a redirect extra is present, a
 * biometric prompt may sign in without typing.
 */
package com.evvolin.kiosoft2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.SigninActivity;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.databinding.ActivitySigninBinding;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.ga.model.LoginReq;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.ShellKeyResponse;
import com.evvolin.kiosoft2.responseModels.SigninResponse;
import com.evvolin.kiosoft2.utils.AESUtils;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Email and password sign-in for the stored location, on the activity_signin view; registering
 * with an email and password typed goes through the phone prompt of SigninActivity.
 */
public class SignInActivityV8 extends SigninActivity {
    public ActivitySigninBinding binding;
    /**
     * Set only by signIn once validation passes; the callbacks, goNext and logLoginEvent read
     * these rather than the text fields, which the user may have edited in the meantime.
     */
    public String email = "";
    public String password = "";

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, SignInActivityV8.class);
    }

    // Home screen after a sign-in, as the splash routes it.
    public static Intent getHomeIntent(Context context) {
        Intent intent;
        // Service-only takes precedence over campus: when SERVICE_ONLY is "1" and isPILIP is
        // false, the service request screen opens even on a campus app.
        if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
            intent = new Intent(context, ServiceRequestHelper.Companion.getServiceRequestClass().getClz());
            intent.putExtra("PAGETYPE", "SERVICE_ONLY");
        } else if (AppConfig.APP_IS_CAMPUS) {
            intent = new Intent(context, NewRoomStatusActivityV8.class);
        } else {
            intent = new Intent(context, MainActivityV8.class);
        }
        intent.putExtra("signin", true);
        return intent;
    }

    // Language ids the server expects: en 1, fr 2, in 4, es 5.
    public static String languageId() {
        // Language codes not listed here fall back to "1", the same id as English.
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "fr":
                return "2";
            case "in":
                return "4";
            case "es":
                return "5";
            default:
                return "1";
        }
    }

    public Callback<SigninResponse> signinCallback = new Callback<SigninResponse>() {
        @Override
        public void onResponse(Call<SigninResponse> call, Response<SigninResponse> response) {
            // Read before the status check so the same text is ready for the failure branch.
            String errMsg = Utils.getErrorFromResponse(response);
            if (response.code() == 200 && response.body() != null) {
                SigninResponse body = response.body();
                AppConfig.USER_ID = body.getUserId();
                AppConfig.ACCOUNT_NO = body.getAccountNo();
                AppConfig.ACCOUNT_BALANCE = body.getAccountBalance();
                AppConfig.USER_TOKEN = body.getToken();
                // The stored user name is the email as typed at submit time, not a value from the
                // response.
                AppConfig.USER_NAME = email;
                AppConfig.THIRD_BOARD = "0";
                // PWD starts as the typed password and is replaced by its AES form only when
                // remember is on and encrypt returns a value.
                AppConfig.PWD = password;
                if (AppConfig.IS_REMEMBER_PWD) {
                    String encryptedPwd = AESUtils.encrypt(AppConfig.APP_AES_KEY, password);
                    if (encryptedPwd != null) {
                        AppConfig.PWD = encryptedPwd;
                    }
                }
                // A missing card number becomes an empty string, and in that case the card balance
                // is blanked as well.
                AppConfig.CARD_NO = body.getCardNo() != null ? body.getCardNo() : "";
                AppConfig.CARD_BALANCE = body.getCardNo() != null ? body.getCardBalance() : "";
                AppConfig.IS_GET_BONUS = body.getBonus();
                AppConfig.REFERRING = body.getReferring();
                AppConfig.REFERRED = body.getReferred();
                AppConfig.USER_PHONE = body.getPhone();
                AppConfig.AMOUNT_REFERRED = body.getAccountReferred();
                // The public key and user info are saved before the optional shell key request, so
                // they persist even if that request fails.
                ConfigManager.savePublicKey(body.getPublicKey());
                ConfigManager.saveUserInfo();
                // Encrypted locations need the shell key first; the success event and goNext then
                // come from shellKeyCallback, and the loading dialog stays up until then.
                if ("1".equals(AppConfig.LOCATION_ENCRYPTION)) {
                    WbApiModule.getShellKey(shellKeyCallback);
                } else {
                    logLoginEvent(true, "200");
                    goNext();
                }
            } else {
                // The dialog is closed here only on failure; on success, goNext closes it.
                ProgressDialogLoading.dismiss();
                logLoginEvent(false, String.valueOf(response.code()));
                // Without a readable server message, the title falls back to account_deactivated.
                showTip(TextUtils.isEmpty(errMsg) ? getString(R.string.account_deactivated) : errMsg, "");
            }
        }

        @Override
        public void onFailure(Call<SigninResponse> call, Throwable t) {
            ProgressDialogLoading.dismiss();
            // A transport failure has no status code, so the event is logged with null.
            logLoginEvent(false, null);
            showTip(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
        }
    };

    public Callback<ShellKeyResponse> shellKeyCallback = new Callback<ShellKeyResponse>() {
        @Override
        public void onResponse(Call<ShellKeyResponse> call, Response<ShellKeyResponse> response) {
            String errMsg = Utils.getErrorFromResponse(response);
            if (response.code() == 200 && response.body() != null) {
                String key = response.body().getMessage();
                // Newlines are stripped from the in-memory key, while ConfigManager.saveShellKey
                // below receives the key as it arrived.
                AppConfig.SHELL_KEY = TextUtils.isEmpty(key) ? "" : key.replace("\n", "");
                AppConfig.SHELL_KEY_ENCRYPT = TextUtils.isEmpty(response.body().getEncrypted()) ? "" : response.body().getEncrypted();
                ConfigManager.saveShellKey(key, response.body().getEncrypted());
                logLoginEvent(true, "200");
                goNext();
            } else {
                ProgressDialogLoading.dismiss();
                logLoginEvent(false, String.valueOf(response.code()));
                // A failed key request leaves the user data saved by signinCallback in place; only
                // a tip is shown, with time_out as its fallback title.
                showTip(TextUtils.isEmpty(errMsg) ? getString(R.string.time_out) : errMsg, "");
            }
        }

        @Override
        public void onFailure(Call<ShellKeyResponse> call, Throwable t) {
            ProgressDialogLoading.dismiss();
            logLoginEvent(false, null);
            showTip(getString(R.string.err_get_shell_key), "");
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
        initViews();
        // Prefills the last stored user name and the remember setting. The password is filled only
        // when remembering is on and a stored value exists, and it is decrypted with APP_AES_KEY.
        binding.signinEmail.setText(AppConfig.USER_NAME);
        binding.signinRemember.setChecked(AppConfig.IS_REMEMBER_PWD);
        if (AppConfig.IS_REMEMBER_PWD && !TextUtils.isEmpty(AppConfig.PWD)) {
            binding.signinPassword.setText(AESUtils.decrypt(AppConfig.APP_AES_KEY, AppConfig.PWD));
        }

        // After a sign-out, a back from forgot password or a return from registration the
        // password form is shown as is; otherwise an enrolled user is asked for biometrics.
        boolean fromSignOut = SharedPreferencesUtils.getBoolean(this, "from_sign_out", false);
        // The flag is cleared right after it is read, so it suppresses the biometric prompt for
        // one opening only.
        SharedPreferencesUtils.putBoolean(this, "from_sign_out", false);
        if (!fromSignOut && getIntent().getStringExtra("redirect") == null) {
            startBiometricSignIn();
        }
    }

    public void initViews() {
        binding = ActivitySigninBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.signinLocation.setText(AppConfig.LOCATION_NAME);
        binding.btnBack.setOnClickListener(v -> finish());
        ImageView eyeImage = findViewById(R.id.img_signin_eye);
        eyeImage.setOnClickListener(v -> {
            // If the text is currently masked, the click reveals it and switches the icon and
            // accessibility text to the hide action; the next click reverses all three.
            boolean show = binding.signinPassword.getTransformationMethod() instanceof PasswordTransformationMethod;
            binding.signinPassword.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            eyeImage.setImageResource(show ? R.drawable.login_show_v8_img : R.drawable.login_hide_v8_img);
            eyeImage.setContentDescription(getString(show ? R.string.accessibility_hide_password : R.string.accessibility_display_password));
        });
        // The email is trimmed, but the password is passed as typed, spaces included.
        binding.signinSigninBtn.setOnClickListener(v -> signIn(binding.signinEmail.getText().toString().trim(), binding.signinPassword.getText().toString()));
        binding.signinForget.setOnClickListener(v -> startActivity(new Intent(this, ForgerActivityV8.class)));
        binding.signinRescan.setOnClickListener(v -> {
            startActivity(new Intent(this, SrcActivityV8.class));
            // Rescanning finishes this screen, because SrcActivityV8 opens a fresh sign-in once a
            // location is loaded.
            finish();
        });
        // With an email and password typed, registering only asks for the phone; otherwise the
        // registration form opens.
        binding.signinRegBtn.setOnClickListener(v -> {
            // Stored before the check, so they hold the typed pair whichever branch is taken.
            savedEmail = binding.signinEmail.getText().toString().trim();
            savedPassword = binding.signinPassword.getText().toString();
            if (Validation.isValidEmail(savedEmail) && !TextUtils.isEmpty(savedPassword)) {
                showPhoneInputDialog(this, 1);
            } else {
                startActivity(new Intent(this, RegistrationActivityV8.class));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // KS_API_UUID is cleared each time this screen leaves the foreground.
        AppConfig.KS_API_UUID = "";
    }

    public final void signIn(String email, String password) {
        // Checks run in order (email format, non-empty password, then network), and the first
        // failure shows a tip without sending anything.
        if (!Validation.isValidEmail(email)) {
            showTip(getString(R.string.request_service_prompt_email), "");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip(getString(R.string.register_tip_enter_pass), "");
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            showTip(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
            return;
        }
        this.email = email;
        this.password = password;
        // The remember checkbox is copied into both flags at submit time, before the request, so
        // the setting applies even if sign-in then fails.
        AppConfig.IS_REMEMBER_PWD = AppConfig.IS_REMEMBER_PWD_FOR_REGISTER = binding.signinRemember.isChecked();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", email);
        params.put("password", password);
        params.put("app_version", AppUtils.getVersionName(this));
        params.put("language", languageId());
        ProgressDialogLoading.show(this);
        // The loading dialog shown here is closed by goNext on success or by the callbacks on
        // failure.
        WbApiModule.signinRequest(signinCallback, params);
    }

    // An account without a phone binds one first (EmailActivityV8, common user), else home.
    public void goNext() {
        ProgressDialogLoading.dismiss();
        Intent intent;
        // An empty or null phone from the response sends the user to bind one, carrying the
        // submitted email and password in a HashMap extra.
        if (TextUtils.isEmpty(AppConfig.USER_PHONE)) {
            HashMap<String, String> commonData = new HashMap<>();
            commonData.put("email", email);
            commonData.put("password", password);
            intent = new Intent(this, EmailActivityV8.class);
            intent.putExtra("userType", EmailActivityV8.USER_COMMON);
            intent.putExtra("commonData", commonData);
        } else {
            intent = getHomeIntent(this);
        }
        startActivity(intent);
        // This screen finishes in both branches, so going back does not return to the sign-in
        // form.
        finish();
    }

    // Signs in with the email and the encrypted password saved when biometrics were enrolled.
    public final void startBiometricSignIn() {
        // The enrolment flag is kept per user name and location, in the form
        // NAME##LOC##biometric_switch_status.
        String key = AppConfig.USER_NAME + "##" + AppConfig.LOCATION_NAME + "##biometric_switch_status";
        // The prompt is skipped silently when the flag is off or weak biometrics are unavailable
        // or not enrolled on the device.
        if (!SharedPreferencesUtils.getBoolean(this, key, false)
                || BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS) {
            return;
        }
        // No confirmation step follows a passive match. The negative button ends the prompt, and
        // since no error handler is overridden, the user stays on the password form.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.biometric_prompt_login_title)).setNegativeButtonText(getString(R.string.biometric_prompt_use_pwd)).setConfirmationRequired(false).build();
        new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The email and encrypted password come from the preference keys "email" and
                // "pwd", not from AppConfig, and go through the same validation in signIn; an
                // empty stored email stops at the email tip.
                signIn(SharedPreferencesUtils.getString(SignInActivityV8.this, "email", ""), AESUtils.decrypt(AppConfig.APP_AES_KEY, SharedPreferencesUtils.getString(SignInActivityV8.this, "pwd", "")));
            }
        }).authenticate(promptInfo);
    }

    public final void showTip(String title, String body) {
        TipDialog.Companion.onShow(this, this, 1, title, body, getString(R.string.dialog_ok), null, null, null);
    }

    public final void logLoginEvent(boolean success, String statusCode) {
        LoginReq loginReq = new LoginReq();
        loginReq.setStatusCode(statusCode);
        loginReq.setEmail(email);
        // The login type is always "kiosoft" on this screen, and the email is the last one
        // submitted.
        loginReq.setLoginType("kiosoft");
        // The event name depends only on success; the status code is "200", the HTTP code, or null
        // for a transport failure.
        MyApplication.mFirebaseAnalyticsUtil.logEvent(success ? "Login_Successful" : "Login_Failed", loginReq);
    }
}
