/*
 * Runs the sign-up flow. It collects name, email, phone and password, checks them locally, then
 * chains server calls: user validation, an email and/or SMS code, registration, automatic sign-in,
 * an optional shell-key fetch and optional biometric enrollment, ending on the home screen. Each
 * Retrofit callback starts the next request, so the order is commit, validateUser, code send, code
 * dialog, email-code check, SMS code, registerWithPhone, sign-in, shell key, biometrics,
 * goToMainScreen. Form values live in instance fields and the request body in registerParams.
 * Countdown and last-sent targets live in static AppConfig fields, so a repeat submit can reopen
 * the code dialog instead of sending again.
 */
package com.evvolin.kiosoft2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RoomStatus.Constant;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.databinding.ActivityRegisterv8Binding;
import com.evvolin.kiosoft2.dialog.AlertDialog;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback;
import com.evvolin.kiosoft2.ga.model.LoginReq;
import com.evvolin.kiosoft2.ga.model.RegisterReq;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.models.RegisterWithPhoneRepository;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.SMSModel;
import com.evvolin.kiosoft2.responseModels.ShellKeyResponse;
import com.evvolin.kiosoft2.responseModels.SigninResponse;
import com.evvolin.kiosoft2.utils.AESUtils;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.evvolin.kiosoft2.utils.EnterVerfyCodeDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;
import com.evvolin.kiosoft2.utils.SrcInputDialog;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;
import com.evvolin.kiosoft2.widget.WebViewWithProgress;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration Activity
 *
 */
public class RegistrationActivityV8 extends AppCompatActivity {
    public static int MILLISECOND = 200;
    public static int ONE_MINUTE = 1000 * 60;
    /**
     * Filled from the "phone" intent extra in onCreate, so it becomes null when the launching
     * intent has no such extra.
     */
    public String presetPhone = "";

    /**
     * The one code-entry dialog currently in use; showVerifyCodeDialog replaces it each time, and
     * every callback checks isShowing before restarting its timer or writing an error tip into it.
     */
    public EnterVerfyCodeDialog verifyCodeDialog;
    public ActivityRegisterv8Binding binding;
    /**
     * Country entries parsed from country.json as country_info_model objects; countryIndex is a
     * position in this list, so every index used with it must be below its size.
     */
    public List countryList;
    public int toRegType = 0;
    /**
     * countryIndex, countryCode and countryShortCode are always set together from one list entry.
     * countryCode starts at 1, which turns on the bracketed phone formatting in PhoneTextWatcher
     * and the 10-character phone check at commit.
     */
    public int countryIndex = 0;
    public int countryCode = 1;
    public String countryShortCode = "";
    public String phone = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String password = "";
    public String confirmPassword = "";
    
    public Activity activity;
    public FragmentManager fragmentManager;
    /**
     * Built on commit and then extended in place by later steps (password_rule, ver_code,
     * emv_enabled, language, possibly overridden country fields); it must exist before
     * validateUserAccount, requestSmsCode or submitPhoneRegistration run.
     */
    public HashMap registerParams;  // 注册参数
    public HashMap extraData;
    public String intentCountryCode;
    public BiometricPrompt biometricPrompt;
    /**
     * Copied from the biometric checkbox at commit; after a successful sign-in it decides between
     * setupBiometricLogin and going straight home.
     */
    public boolean biometricEnabled = false;
    /**
     * Cleared whenever a biometric check fails; together with registerSucceeded it makes
     * dismissing a tip dialog continue to the home screen.
     */
    public boolean biometricAvailable = true;

    /**
     * Set only by registerCallback; openTipDialog reads it to know the account already exists.
     */
    public boolean registerSucceeded = false;
    public boolean isReady = true;
    /**
     * Seconds handed to the code dialog; set from the server's remaining seconds or from the
     * cached end time before any dialog is opened.
     */
    public int countdownSeconds = 60;
    public int verifyType = 0;        // 0:email, 1:phone
    /**
     * Handles the SMS send. On 200 a remaining-seconds value of 0 becomes 60, and the end time is
     * cached; for example 45 gives verifyCodeEndTime = now + 45000 ms. The open dialog restarts
     * its timer, otherwise the phone dialog opens. On any other status the end time is zeroed so
     * the next commit sends again, and the error goes into the dialog or a tip.
     */
    public Callback smsCodeCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            String err_msg = Utils.getErrorFromResponse(response);

            if (response.code() == 200) {
                setCountdownSeconds(((SMSModel) response.body()).getRemainingSeconds() == 0 ? 60 : ((SMSModel) response.body()).getRemainingSeconds());
                // 验证码倒计时缓存
                AppConfig.verifyCodeEndTime = System.currentTimeMillis() + (getCountdownSeconds()*1000);

                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().reStartTimer(getCountdownSeconds());
                } else {
                    openPhoneCodeDialog(null);
                }
            } else {
                AppConfig.verifyCodeEndTime = 0L;
                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().setErrorTip(err_msg);
                } else {
                    openTipDialog(TextUtils.isEmpty(err_msg) ? getString(R.string.account_deactivated) : err_msg, "", getString(R.string.dialog_ok));
                }
            }
        }

        // Transport failure: clears the cached end time, closes any open code dialog and shows the
        // exception message under the server-error title.
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            AppConfig.verifyCodeEndTime = 0L;
            if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                getVerifyCodeDialog().dismiss();
            }
            openTipDialog(getString(R.string.err_title_server_new), t.getMessage(), getString(R.string.dialog_ok));
            t.printStackTrace();
        }
    };
    /**
     * Result of validateUser. On 200 it chooses which code to send and leaves the progress
     * indicator up, because the code request shows it again and its callback dismisses it; any
     * other status ends the chain with a tip.
     */
    public Callback validateUserCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String err_msg = Utils.getErrorFromResponse(response);

            if (code == 200) {
                // Email verification enabled: send the email or the SMS code depending on the step reached;
                // otherwise send the SMS code.
                if ("1".equals(AppConfig.EMAIL_VERIFY_STATUS)) {
                    // With email verification on, verifyType 1 means the email step already passed
                    // on an earlier round, so only the SMS code is needed.
                    if (getVerifyType() == 1) {
                        requestSmsCode();
                    } else {
                        requestEmailCode();
                    }
                } else {
                    // Stamps verifyCodeTimer with the current time before the SMS-only path;
                    // verifyEmailCode does the same before its own SMS request.
                    AppConfig.verifyCodeTimer = System.currentTimeMillis();
                    requestSmsCode();
                }
            } else {
                ProgressDialogLoading.dismiss();
                if (!TextUtils.isEmpty(err_msg)) {
                    openTipDialog(err_msg, "", getString(R.string.dialog_ok));
                } else {
                    openTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
                }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            openTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
            t.printStackTrace();
        }
    };
    // Register with phone
    public Callback registerCallback = new Callback() {
        // Handles registration. On 200 it marks success, closes the code dialog and signs in with
        // the email and password held in the fields. Otherwise it logs a failed registration with
        // the HTTP status and keeps the dialog open with the server error, so the user can retype
        // the code.
        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String err_msg = Utils.getErrorFromResponse(response);

            if (code == 200) {
                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().dismiss();
                }

                RegisterWithPhoneRepository registerWithPhoneRepository = (RegisterWithPhoneRepository) response.body();
                String message = registerWithPhoneRepository.getMessage();
                // Set before sign-in starts so that, if biometrics later prove unavailable,
                // dismissing the resulting tip still routes home.
                setRegisterSucceeded(true);
                
                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().dismiss();
                }

                // 注册成功，请求登录接口
                Map params = new HashMap();
                params.put("login", getEmail());
                params.put("password", getPassword());
                params.put("app_version", AppUtils.getVersionName(getActivity()));
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        params.put("language", "1");
                        break;
                    case "fr":
                        params.put("language", "2");
                        break;
                    case "es":
                        params.put("language", "5");
                        break;
                }

                // requestSignIn builds and sends its own parameter map from the fields.
                requestSignIn();
            } else {
                reportRegisterEvent(false, String.valueOf(code));
                setRegisterSucceeded(false);
                ProgressDialogLoading.dismiss();
                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().setErrorTip(err_msg);
                } else {
                    openTipDialog(err_msg, "", getString(R.string.dialog_ok));
                }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // Transport failures are logged with a null status code, since there is no HTTP
            // response.
            reportRegisterEvent(false, null);
            ProgressDialogLoading.dismiss();
            if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                getVerifyCodeDialog().dismiss();
            }
            openTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
            t.printStackTrace();
        }
    };

    /**
     * Handles the automatic sign-in. On 200 it copies account, card, referral and key data from
     * the response into AppConfig statics and persists them via ConfigManager, then continues to
     * the shell key, biometrics or home.
     */
    public Callback signinCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String err_msg = Utils.getErrorFromResponse(response);

            if (code == 200) {
                AppConfig.USER_ID = ((SigninResponse) response.body()).getUserId();
                AppConfig.ACCOUNT_NO = ((SigninResponse) response.body()).getAccountNo();
                AppConfig.ACCOUNT_BALANCE = ((SigninResponse) response.body()).getAccountBalance();
                AppConfig.USER_TOKEN = ((SigninResponse) response.body()).getToken();
                AppConfig.USER_NAME = getEmail();
                AppConfig.IS_REMEMBER_PWD = AppConfig.IS_REMEMBER_PWD_FOR_REGISTER;

                // When remembering, PWD holds the AES-encrypted password, and a null result from
                // encrypt leaves the previous PWD as it was. Otherwise PWD holds the typed
                // password, which startBiometricAuth encrypts before storing, so the stored "pwd"
                // is encrypted on both paths.
                if (AppConfig.IS_REMEMBER_PWD_FOR_REGISTER) {
                    String encryptedPwd = AESUtils.encrypt(AppConfig.APP_AES_KEY, getPassword());
                    if (encryptedPwd != null) {
                        AppConfig.PWD = encryptedPwd;
                    }
                } else {
                    AppConfig.PWD = getPassword();
                }

                // A null card number clears both card fields, so values left in AppConfig by an
                // earlier session are not shown for this account.
                if (((SigninResponse) response.body()).getCardNo() != null) {
                    AppConfig.CARD_NO = ((SigninResponse) response.body()).getCardNo();
                    AppConfig.CARD_BALANCE = ((SigninResponse) response.body()).getCardBalance();
                } else {
                    AppConfig.CARD_NO = "";
                    AppConfig.CARD_BALANCE = "";
                }
                AppConfig.IS_GET_BONUS = ((SigninResponse) response.body()).getBonus();
                AppConfig.REFERRING = ((SigninResponse) response.body()).getReferring();
                AppConfig.REFERRED = ((SigninResponse) response.body()).getReferred();
                AppConfig.USER_PHONE = ((SigninResponse) response.body()).getPhone();
                AppConfig.AMOUNT_REFERRED = ((SigninResponse) response.body()).getAccountReferred();
                ConfigManager.savePublicKey(((SigninResponse) response.body()).getPublicKey());

                ConfigManager.saveUserInfo();
                // Writes "0" to the privacy flag both in memory and through ConfigManager, then
                // saves the privacy list keyed by the USER_ID just received.
                AppConfig.SHOW_PIRVACY = "0";
                ConfigManager.savePrivacy("0");
                ConfigManager.savePrivacyList(AppConfig.USER_ID);

                // The registration-success event is sent only once sign-in has also succeeded; the
                // login event waits for the shell key when location encryption is on.
                reportRegisterEvent(true, String.valueOf(code));

                // LOCATION_ENCRYPTION "1" requires a shell key before leaving the screen;
                // shellKeyCallback then makes the same biometric-or-home choice as the else
                // branch.
                if (AppConfig.LOCATION_ENCRYPTION.equals("1")) {
                    WbApiModule.getShellKey(getShellKeyCallback());
                } else {
                    if (isBiometricEnabled()) {
                        setupBiometricLogin();
                    } else {
                        goToMainScreen();
                    }
                }
            } else {
                // Registration had already returned 200 when sign-in fails, so it is reported as a
                // registration success with code 200, followed by a login failure carrying the
                // sign-in status.
                reportRegisterEvent(true, String.valueOf(200));
                reportLoginEvent(false, String.valueOf(code));
                ProgressDialogLoading.dismiss();

                openTipDialog(TextUtils.isEmpty(err_msg) ? getString(R.string.account_deactivated) : err_msg, "", getString(R.string.dialog_ok));
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            reportRegisterEvent(true, String.valueOf(200));
            reportLoginEvent(false, null);

            ProgressDialogLoading.dismiss();
            openTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
        }
    };

    /**
     * Stores the shell key. SHELL_KEY gets the message with newlines removed and SHELL_KEY_ENCRYPT
     * gets the encrypted value, each becoming "" when missing, while ConfigManager receives both
     * values as returned. Only after this does the login-success event fire and the flow reach
     * biometrics or home.
     */
    public final Callback shellKeyCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            ProgressDialogLoading.dismiss();
            String err_msg = Utils.getErrorFromResponse(response);

            if (code == 200) {
                if (response.body() != null && !TextUtils.isEmpty(((ShellKeyResponse) response.body()).getMessage())) {
                    AppConfig.SHELL_KEY = ((ShellKeyResponse) response.body()).getMessage().replace("\n", "");
                } else {
                    AppConfig.SHELL_KEY = "";
                }
                if (response.body() != null && !TextUtils.isEmpty(((ShellKeyResponse) response.body()).getEncrypted())) {
                    AppConfig.SHELL_KEY_ENCRYPT = ((ShellKeyResponse) response.body()).getEncrypted();
                } else {
                    AppConfig.SHELL_KEY_ENCRYPT = "";
                }
                ConfigManager.saveShellKey(((ShellKeyResponse) response.body()).getMessage(), ((ShellKeyResponse) response.body()).getEncrypted());
                reportLoginEvent(true, String.valueOf(code));
                if (isBiometricEnabled()) {
                    setupBiometricLogin();
                } else {
                    goToMainScreen();
                }
            } else {
                reportLoginEvent(false, String.valueOf(code));
                // A non-200 shell-key response stops the chain here with a tip; the user stays on
                // this screen although sign-in succeeded.
                TipDialog.Companion.onShow(RegistrationActivityV8.this, RegistrationActivityV8.this, 1, TextUtils.isEmpty(err_msg) ? getString(R.string.time_out) : err_msg, "", getString(R.string.dialog_ok), null, null, null);
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            reportLoginEvent(false, null);
            TipDialog.Companion.onShow(RegistrationActivityV8.this, RegistrationActivityV8.this, 1, getString(R.string.err_get_shell_key), "", getString(R.string.dialog_ok), null, null, null);
        }
    };

    /**
     * Clears AppConfig.KS_API_UUID every time this screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppConfig.KS_API_UUID = "";
    }

    /**
     * Resets the verify step and the static countdown end time so a later registration screen does
     * not reuse a code sent from this one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        verifyType = 0;
        AppConfig.verifyCodeEndTime = 0L;
    }

    /**
     * Sets the status-bar look, binds the layout, reads the intent extras and then builds the
     * views; initViews depends on binding being set first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityRegisterv8Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);

        activity = this;

        Intent intent = getIntent();
        presetPhone = intent.getStringExtra("phone");
        extraData = (HashMap) intent.getSerializableExtra("data");
        toRegType = intent.getIntExtra("toReg", 0);
        intentCountryCode = intent.getStringExtra("country_code");

        initViews();
    }

    /**
     * Resets the verify step and countdown like onDestroy, then builds the sign-in link, loads
     * countries, wires the phone and password inputs, and installs the terms and commit handlers.
     */
    public final void initViews() {
        binding.includeTop.tvRegisterWelConent.setText(getString(R.string.register_welcome));
        verifyType = 0;
        AppConfig.verifyCodeEndTime = 0L;

        String content = getString(R.string.register_have_account);
        String target = getString(R.string.register_have_signup);
        // The register_have_signup text must occur inside register_have_account in every locale;
        // indexOf returns -1 otherwise, and the span range built from it would be invalid.
        int start = content.indexOf(target);
        int end = start + target.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new SignInLinkSpan(backClickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvRegisterHaveAccount.setText(spannableString);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without it the link
        // text is only coloured.
        binding.tvRegisterHaveAccount.setMovementMethod(LinkMovementMethod.getInstance());

        // Country ===================================================================
        String country = Utils.getJson("country.json");
        // The TypeToken keeps the generic element type, so Gson builds country_info_model objects
        // instead of generic maps, which the casts below rely on.
        Type listType = new TypeToken<List<country_info_model>>() {
        }.getType();
        countryList = new Gson().fromJson(country, listType);
        initCountrySelection();

        binding.includeSelectCountry.tvLoginPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                CommmonPopWindow.showPhone(RegistrationActivityV8.this, binding.tvRegisterEmail, getCountryIndex(), countryList, new CommmonPopWindow.UserClickListener() {
                    @Override
                    public void getUserPosition(int position) {
                        // Choosing a country clears SEND_VERIFY_PHONE, the phone field and the
                        // cached end time. A code sent for the number under the previous country
                        // is therefore never reused by the commit shortcut.
                        AppConfig.SEND_VERIFY_PHONE = "";
                        setCountryIndex(position);
                        setCountryShortCode(((country_info_model) countryList.get(position)).getShort_code());
                        // The dial code is parsed as an int, so every code in country.json must be
                        // purely numeric or parseInt throws.
                        setCountryCode(Integer.parseInt(((country_info_model) countryList.get(position)).getCode()));
                        binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countryList.get(position)).getShort_code());
                        binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countryList.get(position)).getCode());
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("");
                        AppConfig.verifyCodeEndTime = 0L;
                    }

                    @Override
                    public void onDismissL() {
                    }
                });

            }
        });

        // Fourteen characters fit a fully formatted number such as "(123) 456-7890". The second
        // filter returns "" to drop a one-character non-digit insertion and null to keep
        // everything else. Multi-character insertions, including the watcher's own setText, pass
        // unchanged, which is how the brackets, space and dash survive.
        binding.includeSelectCountry.tvEdtSigninPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return filterNonDigitInput(source.toString()) ? "" : null;
            }
        }});

        // Formats input as typed when the country code is 1 and keeps the phone field in sync for
        // every country.
        binding.includeSelectCountry.tvEdtSigninPhone.addTextChangedListener(new PhoneTextWatcher());

        // Password ===================================================================
        binding.imageRegisterPass1.setOnClickListener(passwordRuleListener);
        // Both information icons open the same password-rule popup anchored at the tapped icon.
        binding.imageRegisterPass2.setOnClickListener(passwordRuleListener);


        binding.imgSigninEye.setOnClickListener(passwordEyeListener);
        // One listener serves both eye icons and tells them apart by view id.
        binding.imgSigninConfirmEye.setOnClickListener(passwordEyeListener);


        // privacy & terms
        setupPrivacyLinks();

        // submit ===========================================================================
        setupCommitButton();
    }

    /**
     * Picks the default country position with AppDict checks run in order, so a later matching
     * check overrides an earlier one; with no match the first entry (index 0) is used. Each number
     * is a position in country.json, so reordering that file changes which country becomes the
     * default.
     */
    public final void initCountrySelection() {
        int defaultCountryIndex = 0;
        if (AppDict.isPILIP()) {
            defaultCountryIndex = 160;
        }
        if (AppDict.isUWash()) {
            defaultCountryIndex = 94;
        }

        if (AppDict.isLavax() ||
                AppDict.isMultihousing() ||
                AppDict.isMayalavPay() ||
                AppDict.isKiosoftWash() ||
                AppDict.isEcoPay()) {
            defaultCountryIndex = 131;
        }

        if (AppDict.isLavanti() || AppDict.isProntopayColombia()) {
            defaultCountryIndex = 44;
        }

        if (AppDict.isProntopayChile() || AppDict.isActivPay()) {
            defaultCountryIndex = 41;
        }

        if (AppDict.isProntopayPeru() || AppDict.isSerfacPay()) {
            defaultCountryIndex = 159;
        }

        if (countryList.size() >= defaultCountryIndex - 1) {
            this.countryIndex = defaultCountryIndex;
            binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) this.countryList.get(defaultCountryIndex)).getShort_code());
            binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countryList.get(defaultCountryIndex)).getCode());
            countryCode = Integer.parseInt(((country_info_model) countryList.get(defaultCountryIndex)).getCode());
            countryShortCode = ((country_info_model) countryList.get(defaultCountryIndex)).getShort_code();
        }
    }

    /**
     * Puts two independent links into one sentence. Both register_t1 and register_t2 must appear
     * in register_terms for every locale, and indexOf links only the first occurrence of each.
     */
    public final void setupPrivacyLinks() {
        String content = getString(R.string.register_terms);
        
        String termsText = getString(R.string.register_t1);
        int termsStart = content.indexOf(termsText);
        int termsEnd = termsStart + termsText.length();

        String privacyText = getString(R.string.register_t2);
        int privacyStart = content.indexOf(privacyText);
        int privacyEnd = privacyStart + privacyText.length();

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new TermsLinkSpan(termsClickListener), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyLinkSpan(privacyClickListener), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvRegisterPrivacy.setText(spannableString);
        binding.tvRegisterPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The commit handler hides the keyboard, copies every input into the fields and runs the
     * checks in a fixed order; the first failing check shows its tip and stops. Only when all pass
     * is the request map built and the code flow started.
     */
    public final void setupCommitButton() {
        this.binding.tvRegisterCommit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                setBiometricEnabled(binding.ckRegisterBiometric.isChecked());
                setFirstName(binding.edtRegisterFname.getText().toString());
                setLastName(binding.edtRegisterLname.getText().toString());
                setEmail(binding.edtRegisterEmail.getText().toString());
                setPassword(binding.edtRegisterPass.getText().toString());
                setConfirmPassword(binding.edtRegisterConfirmPass.getText().toString());
                String phoneNum = binding.includeSelectCountry.tvEdtSigninPhone.getText().toString();
                // An empty field stays "" so the phone-length check below catches it; for country
                // code 63 the value additionally goes through StrUtils.getPhoneNumPH.
                setPhone(phoneNum.isEmpty() ? "" : StrUtils.getPhoneNum(phoneNum));
                if (getCountryCode() == 63) {
                    setPhone(StrUtils.getPhoneNumPH(getPhone()));
                }
                // First and last names must each be 1 to 60 characters.
                if (TextUtils.isEmpty(getFirstName()) || getFirstName().length() > 60) {
                    openTipDialog(getString(R.string.register_tip_firstname), "", getString(R.string.dialog_ok));
                } else if (TextUtils.isEmpty(getLastName()) || getLastName().length() > 60) {
                    openTipDialog(getString(R.string.register_tip_lastname), "", getString(R.string.dialog_ok));
                } else if (!Validation.isValidEmail(getEmail())) {
                    openTipDialog(getString(R.string.request_service_prompt_email), "", getString(R.string.dialog_ok));
                } else if (getPhone().length() == 0) {
                    openTipDialog(getString(R.string.register_tip_enter_phone), "", getString(R.string.dialog_ok));
                } else if (getCountryCode() == 1 && getPhone().length() != 10) {
                    openTipDialog(getString(R.string.register_tip_phone_valid), "", getString(R.string.dialog_ok));
                } else if (getPassword().length() == 0 || getConfirmPassword().length() == 0) {
                    openTipDialog(getString(R.string.register_tip_enter_pass), "", getString(R.string.dialog_ok));
                } else if (!getPassword().equals(getConfirmPassword())) {
                    openTipDialog(getString(R.string.register_tips_pass_maching), "", getString(R.string.dialog_ok));
                } else if (getPassword().length() < 8 || getPassword().length() > 64 || getConfirmPassword().length() < 8 || getConfirmPassword().length() > 64) {
                    openTipDialog(getString(R.string.register_tips_pass_length), "", getString(R.string.dialog_ok));
                } else if (!StrUtils.containsNumber(getPassword())) {
                    openTipDialog(getString(R.string.register_tips_pass_digit), "", getString(R.string.dialog_ok));
                } else if (!StrUtils.isValidPassWord(getPassword())) {
                    openTipDialog(getString(R.string.register_tips_pass_special), "", getString(R.string.dialog_ok));
                } else if ((getCountryCode() == 62) && (getPhone().length()) < 9 && (getPhone().length()) > 0) {
                    openTipDialog(getString(R.string.reg_form_frag_must_enter_10nums), "", getString(R.string.dialog_ok));
                } else if (!binding.ckRegisterPrivacy.isChecked()) {
                    openTipDialog(getString(R.string.agree_terms), "", getString(R.string.dialog_ok));
                } else {
                    // Shown here and dismissed by whichever callback ends the chain or opens a
                    // dialog.
                    ProgressDialogLoading.show(getActivity());

                    // 申请注册参数 register with phone ====================
                    HashMap params = new HashMap();
                    params.put("email", getEmail());
                    params.put("password", getPassword());
                    params.put("confirm_password", getConfirmPassword());
                    params.put("sitecode", AppConfig.SITE_CODE);
                    params.put("location_code", AppConfig.LOCATION_CODE);
                    params.put("phone", getPhone());
                    params.put("country_code", "" + getCountryCode());
                    params.put("country", getCountryShortCode());
                    params.put("first_name", getFirstName());
                    params.put("last_name", getLastName());
                    // Language ids: en 1, fr 2, in 4, es 5; any other language sends no language
                    // key at all.
                    switch (AppConfig.CURRENT_LANGUAGE) {
                        case "en":
                            params.put("language", "1");
                            break;
                        case "fr":
                            params.put("language", "2");
                            break;
                        case "es":
                            params.put("language", "5");
                            break;
                        case "in":
                            params.put("language", "4");
                            break;
                    }
                    // Stored so validateUserAccount, verifyEmailCode and submitPhoneRegistration
                    // add their keys to this same map.
                    registerParams = params;

                    // Same email and phone with a code still counting down: reopen the code dialog;
                    // otherwise validate the user first, which then sends the verification code.
                    if (AppConfig.SEND_VERIFY_EMAIL.equals(getEmail()) && AppConfig.SEND_VERIFY_PHONE.equals(getPhone()) && AppConfig.verifyCodeEndTime != 0L) {
                        // Remaining time is cut down to whole seconds, for example 30500 ms gives
                        // 30. At 0 or below the code has expired, so the timer is cleared and
                        // validation runs again to send a fresh one.
                        Long mTime = AppConfig.verifyCodeEndTime - System.currentTimeMillis();
                        if (mTime > 0) {
                            setCountdownSeconds((int) (mTime / 1000));
                            ProgressDialogLoading.dismiss();
                            // Reopens the dialog for whichever step is pending, without a new
                            // request, reusing the countdown just computed.
                            if ("1".equals(AppConfig.EMAIL_VERIFY_STATUS)) {
                                if (getVerifyType() == 1) {
                                    openPhoneCodeDialog(null);
                                } else {
                                    openEmailCodeDialog(null);
                                }
                            } else {
                                openPhoneCodeDialog(null);
                            }
                        } else {
                            AppConfig.verifyCodeTimer = 0L;
                            validateUserAccount();
                        }


                    } else {
                        // A different email or phone starts again at the email step; an unchanged
                        // pair with no running countdown keeps the step it had reached.
                        if (!AppConfig.SEND_VERIFY_EMAIL.equals(getEmail()) || !AppConfig.SEND_VERIFY_PHONE.equals(getPhone())) {
                            setVerifyType(0);
                        }
                        validateUserAccount();
                    }
                }
            }
        });
    }

    //region Private Request API Method ====================================================================
    public final void requestSmsCode() {
        // Marks the phone step and sends an SMS code to the phone and countryCode fields, not the
        // values in registerParams. Commit always stores a country_code, so maps built there use
        // the country-code overload. The number is recorded for the commit shortcut as soon as the
        // request is issued.
        ProgressDialogLoading.show(this);
        String language = AppUtils.getCurrentLanguage();
        verifyType = 1;
        if (registerParams.get("country_code") != null) {
            WbApiModule.getSMSVerify(
                    smsCodeCallback,
                    phone,
                    countryCode,
                    language
            );
        } else {
            WbApiModule.getSMSVerify(
                    smsCodeCallback,
                    phone,
                    language
            );
        }
        AppConfig.SEND_VERIFY_PHONE = phone;
    }

    /**
     * Marks the email step and records both email and phone as the last-sent pair, which the
     * commit shortcut requires to match before reopening a dialog.
     */
    public final void requestEmailCode() {
        ProgressDialogLoading.show(this);
        String language = AppUtils.getCurrentLanguage();

        HashMap params = new HashMap();
        params.put("email", email);
        params.put("language", language);
        verifyType = 0;
        AppConfig.SEND_VERIFY_EMAIL = email;
        AppConfig.SEND_VERIFY_PHONE = phone;

        WbApiModule.sendEmailCode(params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ProgressDialogLoading.dismiss();
                String err_msg = Utils.getErrorFromResponse(response);

                if (response.code() == 200) {
                    // Same countdown rule as smsCodeCallback: a remaining value of 0 is treated as
                    // 60 seconds.
                    setCountdownSeconds(((SMSModel) response.body()).getRemainingSeconds() == 0 ? 60 : ((SMSModel) response.body()).getRemainingSeconds());
                    // 验证码倒计时缓存
                    AppConfig.verifyCodeEndTime = System.currentTimeMillis() + (getCountdownSeconds()*1000);
                    if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                        getVerifyCodeDialog().reStartTimer(getCountdownSeconds());
                    } else {
                        openEmailCodeDialog(null);
                    }
                } else {
                    AppConfig.verifyCodeEndTime = 0L;
                    if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                        getVerifyCodeDialog().setErrorTip(err_msg);
                    } else {
                        openTipDialog(err_msg, null, getString(R.string.dialog_ok));
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ProgressDialogLoading.dismiss();
                AppConfig.verifyCodeEndTime = 0L;
                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().dismiss();
                }
                openTipDialog(getString(R.string.err_title_server_new), t.getMessage(), getString(R.string.dialog_ok));
                t.printStackTrace();
            }
        });
    }

    /**
     * Signs in with the fields, not registerParams. AppDict.isPILIP() sends the email plus
     * AppConfig.SRC to signinPHRequest, AppDict.isUWash() sends the phone with a fixed country
     * code "62" to loginByPhone, and everything else sends the email to signinRequest; all paths
     * end in signinCallback.
     */
    public final void requestSignIn() {
        ProgressDialogLoading.show(activity);
        HashMap params = new HashMap();
        params.put("password", this.password);
        params.put("app_version", AppUtils.getVersionName(activity));
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                params.put("language", "1");
                break;
            case "fr":
                params.put("language", "2");
                break;
            case "es":
                params.put("language", "5");
                break;
            case "in":
                params.put("language", "4");
                break;
        }

        if (AppDict.isPILIP()) {
            params.put("login", email);
            params.put("srcode", AppConfig.SRC);
            WbApiModule.signinPHRequest(signinCallback, params);
        } else if (AppDict.isUWash()) {
            params.put("phone", phone);
            params.put("country_code", "62");
            WbApiModule.loginByPhone(signinCallback, params);
        } else {
            params.put("login", email);
            WbApiModule.signinRequest(signinCallback, params);
        }
    }

    /**
     * Adds password_rule "1" and sends the whole registration map for validation;
     * validateUserCallback then sends the first code.
     */
    public final void validateUserAccount() {
        registerParams.put("password_rule", "1");
        // 验证用户
        WbApiModule.validateUser(validateUserCallback, registerParams);
    }

    /**
     * Checks the email code. On 200 with SMS_Ability "1" it closes the email dialog, so
     * smsCodeCallback opens the phone dialog fresh. Otherwise it registers at once with a fixed
     * ver_code and the same extra keys as submitPhoneRegistration. A rejected code leaves the
     * dialog open with the error.
     */
    public final void verifyEmailCode(String verifyCode) {
        ProgressDialogLoading.show(this);
        String language = AppUtils.getCurrentLanguage();

        Map params = new HashMap();
        params.put("email", email);
        params.put("language", language);
        params.put("email_code", verifyCode);

        WbApiModule.verifyEmailCode(params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ProgressDialogLoading.dismiss();
                int code = response.code();
                String err_msg = Utils.getErrorFromResponse(response);

                if (code == 200) {
                    if ("1".equals(AppConfig.SMS_Ability)) {
                        AppConfig.verifyCodeTimer = System.currentTimeMillis();
                        if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                            getVerifyCodeDialog().dismiss();
                        }
                        requestSmsCode();
                    } else {
                        ProgressDialogLoading.dismiss();
                        registerParams.put("ver_code", "1234");
                        registerParams.put("password_rule", "1");
                        registerParams.put("emv_enabled", "1");
                        WbApiModule.registerWithPhone(registerCallback, registerParams);
                    }
                } else {
                    if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                        getVerifyCodeDialog().setErrorTip(err_msg);
                    } else {
                        openTipDialog(TextUtils.isEmpty(err_msg) ? getString(R.string.account_deactivated) : err_msg, "", getString(R.string.dialog_ok));
                    }

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ProgressDialogLoading.dismiss();

                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().dismiss();
                }
                openTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
                t.printStackTrace();
            }
        });
    }

    //endregion Private Request API Method ================================================================================

    //region OnClickListener ===========================================================================
    /**
     * 1. 标题：你已有账号吗？去登录
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        // Used by the "already have an account" link.
        @Override
        public void onClick(View v) {
            onBackAction();
        }
    };

    /**
     * Opens sign-in with CLEAR_TASK and NEW_TASK, so the registration screens leave the back
     * stack, and tags the intent with redirect "fromRegV2".
     */
    public final void onBackAction() {
        Intent intent = SignInActivityV8.getCallingIntent(this);
        intent.putExtra("redirect", "fromRegV2");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Routes the system back button through onBackAction as well, so back always lands on sign-in.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackAction();
    }

    /**
     * 2. 密码规则
     */
    public View.OnClickListener passwordRuleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommmonPopWindow.showPassRule(getActivity(), v, getString(R.string.register_tips_pass_all));
        }
    };

    /**
     * 3. Password eye
     */
    public View.OnClickListener passwordEyeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_signin_eye) {
                // Visibility is judged by identity with the HideReturnsTransformationMethod
                // singleton. Any other state, including the default password masking, counts as
                // hidden, so the first tap reveals the text and the icon and its spoken
                // description switch accordingly.
                if (binding.edtRegisterPass.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    binding.edtRegisterPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.imgSigninEye.setImageResource(R.drawable.login_hide_v8_img);
                    binding.imgSigninEye.setContentDescription(getString(R.string.accessibility_display_password));
                } else {
                    binding.edtRegisterPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.imgSigninEye.setImageResource(R.drawable.login_show_v8_img);
                    binding.imgSigninEye.setContentDescription(getString(R.string.accessibility_hide_password));
                }
                // Puts the cursor after the last character once the transformation has changed.
                binding.edtRegisterPass.setSelection(binding.edtRegisterPass.getText().toString().length());
            } else if (v.getId() == R.id.img_signin_confirm_eye) {
                if (binding.edtRegisterConfirmPass.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    binding.edtRegisterConfirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.imgSigninConfirmEye.setImageResource(R.drawable.login_hide_v8_img);
                    binding.imgSigninConfirmEye.setContentDescription(getString(R.string.accessibility_display_password));
                } else {
                    binding.edtRegisterConfirmPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.imgSigninConfirmEye.setImageResource(R.drawable.login_show_v8_img);
                    binding.imgSigninConfirmEye.setContentDescription(getString(R.string.accessibility_hide_password));
                }
                binding.edtRegisterConfirmPass.setSelection(binding.edtRegisterConfirmPass.getText().toString().length());
            }
        }
    };

    // Terms and conditions
    public View.OnClickListener termsClickListener = new View.OnClickListener() {
        // Requires a network connection. It builds a full-width, non-cancelable dialog whose
        // accept button only closes it, with disagree hidden. languageSuffix maps en, fr, es and
        // in to a word and stays empty for any other language.
        @Override
        public void onClick(View v) {
            if (Utils.isNetworkAvailable(RegistrationActivityV8.this)) {
                final AlertDialog dialog = new AlertDialog.Builder(RegistrationActivityV8.this).setCancelable(false).setContentView(R.layout.dialog_alert_pp_tc).fullWidth().create();
                dialog.getView(R.id.ll_accept_btn).setBackgroundColor(getResources().getColor(R.color.com_btn_bg_color));
                dialog.getView(R.id.tv_disagree).setVisibility(View.GONE);
                ((TextView) dialog.getView(R.id.tv_agree)).setText(getResources().getString(R.string.dialog_ok));
                dialog.getView(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                String languageSuffix = "";
                if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                    languageSuffix = "english";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                    languageSuffix = "french";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("es")) {
                    languageSuffix = "spanish";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("in")) {
                    languageSuffix = "indonesia";
                }
                final WebViewWithProgress webView = (WebViewWithProgress) dialog.getView(R.id.mv);
                // Older portals: use the bundled pages
                if (AppDict.isCoinamatic() || Utils.getSuitableversion(Constant.pp_tc_WBVersion, AppConfig.LAUNDRY_PORTAL_VERSION)) {
                    webView.loadUrl(AppConfig.WASHBOARD_URL + Constant.TC_URL + languageSuffix);
                } else {
                    if (AppDict.isCpmobile()) {
                        // Only en and fr have bundled pages; for other languages nothing is loaded
                        // into the WebView.
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            webView.loadUrl("file:///android_asset/cleanpay_terms_and_conditions_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            webView.loadUrl("file:///android_asset/cleanpay_terms_and_conditions_french.html");
                        }
                    } else {
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            webView.loadUrl("file:///android_asset/other_terms_and_conditions_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            webView.loadUrl("file:///android_asset/other_terms_and_conditions_french.html");
                        }
                        final String appName = getResources().getString(R.string.app_name);
                        // After the bundled page finishes loading, the page's callJS function is
                        // called with the app name.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                webView.loadUrl("javascript:callJS('" + appName + "')");
                            }
                        });
                    }
                }
                dialog.show();
            } else {
                openTipDialog(getString(R.string.err_refill_title), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
            }

        }
    };

    /**
     * Same flow as the terms listener, using PP_URL and the bundled privacy-policy pages.
     */
    public View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isNetworkAvailable(RegistrationActivityV8.this)) {
                final AlertDialog dialog = new AlertDialog.Builder(RegistrationActivityV8.this).setCancelable(false).setContentView(R.layout.dialog_alert_pp_tc).fullWidth().create();
                dialog.getView(R.id.ll_accept_btn).setBackgroundColor(getResources().getColor(R.color.com_btn_bg_color));
                dialog.getView(R.id.tv_disagree).setVisibility(View.GONE);
                ((TextView) dialog.getView(R.id.tv_agree)).setText(getResources().getString(R.string.dialog_ok));
                dialog.getView(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                String languageSuffix = "";
                if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                    languageSuffix = "english";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                    languageSuffix = "french";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("es")) {
                    languageSuffix = "spanish";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("in")) {
                    languageSuffix = "indonesia";
                }
                final WebViewWithProgress webView = (WebViewWithProgress) dialog.getView(R.id.mv);
                // Older portals: use the bundled pages
                if (AppDict.isCoinamatic() || Utils.getSuitableversion(Constant.pp_tc_WBVersion, AppConfig.LAUNDRY_PORTAL_VERSION)) {
                    webView.loadUrl(AppConfig.WASHBOARD_URL + Constant.PP_URL + languageSuffix);
                } else {
                    if (AppDict.isCpmobile()) {
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            webView.loadUrl("file:///android_asset/cleanpay_privacy_policy_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            webView.loadUrl("file:///android_asset/cleanpay_privacy_policy_french.html");
                        }
                    } else {
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            webView.loadUrl("file:///android_asset/other_privacy_policy_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            webView.loadUrl("file:///android_asset/other_privacy_policy_french.html");
                        }
                        final String appName = getResources().getString(R.string.app_name);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                webView.loadUrl("javascript:callJS('" + appName + "')");
                            }
                        });
                    }
                }
                dialog.show();
            } else {
                openTipDialog(getString(R.string.err_refill_title), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
            }

        }
    };

    //endregion OnClickListener ===========================================================================

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context goes through Utils.attachBaseContext before the activity uses it, so
        // resources resolve through the context it returns.
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    // 检查硬件是否可用
    public final boolean isBiometricHardwareAvailable() {
        // Only BIOMETRIC_ERROR_HW_UNAVAILABLE counts as no hardware; every other status returns
        // true, and enrollment is checked separately by hasSavedBiometricData.
        BiometricManager biometricManager = BiometricManager.from(this);
        int result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        return result != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    // 检查是否存有生物识别凭据
    public final boolean hasSavedBiometricData() {
        // Returns false only for BIOMETRIC_ERROR_NONE_ENROLLED; every other status returns true.
        BiometricManager biometricManager = BiometricManager.from(this);
        int result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        if (result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            return false;
        }
        return true;
    }

    /**
     * Either button continues to the home screen, so the user goes on without biometric sign-in.
     */
    public final void showBiometricUnavailableDialog(String title, String message, String confirm, String cancel, int iconRes) {
        TipDialog.Companion.onShow(RegistrationActivityV8.this, 3, title, message, cancel, confirm, new DialogCallback() {
            @Override
            public void onCancel() {
                goToMainScreen();
            }

            @Override
            public void onConfirm() {
                goToMainScreen();
            }
        });
    }

    public final void setupBiometricLogin() {
        // Per-user, per-location preference key; for USER_NAME "u" and LOCATION_NAME "L" it is
        // "u##L##biometric_switch_status".
        String curKey = AppConfig.USER_NAME + "##" + AppConfig.LOCATION_NAME + "##biometric_switch_status";

        // 生物识别流程：
        // 1. 检查硬件是否可用
        if (!isBiometricHardwareAvailable()) {
            biometricAvailable = false;
            showBiometricUnavailableDialog(getString(R.string.biometric_sign_in_not_available_title), getString(R.string.biometric_sign_in_not_available_message), getString(R.string.biometric_sign_in_not_available_ok), getString(R.string.biometric_sign_in_not_available_cancel), 1);
            return;
        }

        // 2. 是否存有生物识别凭据
        if (!hasSavedBiometricData()) {
            // With no enrolled biometrics the switch is stored as false and a tip is shown;
            // because registerSucceeded is true and biometricAvailable is now false, dismissing
            // that tip goes home.
            biometricAvailable = false;
            openTipDialog(getString(R.string.biometric_sign_in_no_data), "", getString(R.string.dialog_ok));
            SharedPreferencesUtils.putBoolean(RegistrationActivityV8.this, curKey, false);
            return;
        }

        // 3. 开启生物识别
        startBiometricAuth();
    }

    /**
     * Callbacks are posted through a Handler created on the calling thread, which is the UI thread
     * here, so they can touch views and start activities. The prompt offers a use-password
     * negative button and asks for no explicit confirmation.
     */
    public final void startBiometricAuth() {
        Handler handler = new Handler();
        Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.biometric_prompt_login_title)).setNegativeButtonText(getString(R.string.biometric_prompt_use_pwd)).setConfirmationRequired(false).build();
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // No biometric data enrolled: turn the switch off
                if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                    String curKey = AppConfig.USER_NAME + "##" + AppConfig.LOCATION_NAME + "##biometric_switch_status";
                    biometricAvailable = false;
                    openTipDialog(getString(R.string.biometric_sign_in_no_data), "", getString(R.string.dialog_ok));
                    SharedPreferencesUtils.putBoolean(RegistrationActivityV8.this, curKey, false);
                    return;
                }

                // Cancelling or choosing the password button goes home without storing any
                // credentials.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    goToMainScreen();
                    return;
                }

                // Every remaining error code also ends on the home screen; the two lockout codes
                // additionally clear biometricAvailable.
                if (errorCode > 10) {
                    goToMainScreen();
                    return;
                }

                if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    biometricAvailable = false;
                    goToMainScreen();
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    biometricAvailable = false;
                    goToMainScreen();
                } else {
                    goToMainScreen();
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                String curKey = AppConfig.USER_NAME + "##" + AppConfig.LOCATION_NAME + "##biometric_switch_status";
                //认证成功后，存储用户名和密码
                SharedPreferencesUtils.putString(RegistrationActivityV8.this, "email", AppConfig.USER_NAME);
                if (AppConfig.IS_REMEMBER_PWD) {
                    SharedPreferencesUtils.putString(RegistrationActivityV8.this, "pwd", AppConfig.PWD);
                } else {
                    SharedPreferencesUtils.putString(RegistrationActivityV8.this, "pwd", AESUtils.encrypt(AppConfig.APP_AES_KEY, AppConfig.PWD));
                }
                SharedPreferencesUtils.putBoolean(RegistrationActivityV8.this, curKey, true);
                goToMainScreen();
            }

            @Override
            public void onAuthenticationFailed() {
                // A single unmatched attempt leaves the prompt open for another try.
                super.onAuthenticationFailed();
            }
        });
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Ends the flow from every success path. Any running prompt is cancelled first. SERVICE_ONLY
     * "1" outside AppDict.isPILIP() opens the service-request screen, APP_IS_CAMPUS opens room
     * status, and otherwise MainActivityV8 opens. All targets get signin=true and a success toast,
     * and this screen finishes.
     */
    public final void goToMainScreen() {
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
        Intent intent;
        if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
            intent = new Intent(RegistrationActivityV8.this, ServiceRequestHelper.Companion.getServiceRequestClass().getClz());
            intent.putExtra("PAGETYPE", "SERVICE_ONLY");
        } else if (AppConfig.APP_IS_CAMPUS) {
            intent = new Intent(RegistrationActivityV8.this, NewRoomStatusActivityV8.class);
        } else {
            intent = new Intent(RegistrationActivityV8.this, MainActivityV8.class);
        }

        Toast.makeText(RegistrationActivityV8.this, getResources().getString(R.string.register_Success), Toast.LENGTH_LONG).show();
        intent.putExtra("signin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true only for a single character other than 0-9, for example "a"; null, empty and
     * multi-character input such as "(123) 4" return false, so the filter lets them through.
     */
    public final boolean filterNonDigitInput(String charSequence) {
        if (charSequence == null) {
            return false;
        }
        return charSequence.length() == 1 && !"0".equals(charSequence) && !"1".equals(charSequence) && !"2".equals(charSequence) && !"3".equals(charSequence) && !"4".equals(charSequence) && !"5".equals(charSequence) && !"6".equals(charSequence) && !"7".equals(charSequence) && !"8".equals(charSequence) && !"9".equals(charSequence);
    }

    // region Click Callbacks
    public class SignInLinkSpan extends ClickableSpan {
        /**
         * Forwards the tap to the listener it was built with; updateDrawState gives the link
         * colour and removes the underline.
         */
        public final View.OnClickListener listener;

        public SignInLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.login_text_click_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same behaviour as SignInLinkSpan, applied to the terms phrase.
     */
    public class TermsLinkSpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public TermsLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.login_text_click_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same behaviour as SignInLinkSpan, applied to the privacy phrase.
     */
    public class PrivacyLinkSpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public PrivacyLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.login_text_click_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * count is the number of characters just inserted, so 0 means a deletion. The replacement text
     * from setText re-enters this method with count equal to its whole length, for example 7 for
     * "(123) 4", so no branch matches again and formatting cannot loop.
     */
    public class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getCountryCode() == 1) {
                int length = s.toString().length();

                if (count == 0) {
                    // Deleting back to "(123)" (length 5) leaves only the digits: "(123)" becomes
                    // "123".
                    if (length == 5) {
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(s.subSequence(1, 4));
                    }
                    // Deleting the last digit of "(123) 456-7" leaves "(123) 456-" (length 10),
                    // which is trimmed to "(123) 456".
                    if (length == 10) {
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(s.subSequence(0, 9));
                    }
                }

                if (count == 1) {
                    // The fourth digit opens the area-code brackets: typing "4" after "123" gives
                    // "(123) 4".
                    if (length == 4) {
                        String head = s.subSequence(0, 3).toString();
                        String lastDigit = s.subSequence(3, length).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("(" + head + ") " + lastDigit);
                    }
                    // The seventh digit adds the dash: "(123) 4567" (length 10) becomes "(123)
                    // 456-7".
                    if (length == 10) {
                        String head = s.subSequence(0, 9).toString();
                        String lastDigit = s.subSequence(9, length).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(head + "-" + lastDigit);
                    }
                }
            }
            // Runs for every country and stores the value StrUtils.getPhoneNum derives from the
            // trimmed, displayed text, so phone follows each keystroke even before commit.
            setPhone(StrUtils.getPhoneNum(binding.includeSelectCountry.tvEdtSigninPhone.getText().toString().trim()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Closes the soft keyboard using the window token of the given view.
     */
    public final void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shows the email exactly as it currently appears in the email field.
     */
    public final void openEmailCodeDialog(String errorTip) {
        String message = String.format(getString(R.string.register_verify_email_confirm_code), binding.edtRegisterEmail.getText().toString());
        showVerifyCodeDialog(R.string.reg_confirm_email, message, errorTip);
    }

    /**
     * Shows the phone as displayed, including any bracket formatting, not the normalized value
     * that is sent.
     */
    public final void openPhoneCodeDialog(String errorTip) {
        String message = String.format(getString(R.string.register_verify_confirm_code), binding.includeSelectCountry.tvEdtSigninPhone.getText().toString());
        showVerifyCodeDialog(R.string.register_verify_title, message, errorTip);
    }

    /**
     * A single-button tip. On cancel it continues home only after a successful registration with
     * biometrics marked unavailable; in every other case it just closes.
     */
    public final void openTipDialog(String title, String message, String bottomButtonText) {
        TipDialog.Companion.onShow(RegistrationActivityV8.this, 1, title, message, bottomButtonText, null, new DialogCallback() {
            @Override
            public void onCancel() {
                if (isRegisterSucceeded() && !isBiometricAvailable()) {
                    goToMainScreen();
                }
            }

            @Override
            public void onConfirm() {

            }
        });
    }
    // endregion

    // Logic Methods ====================================================================
    private Callback getShellKeyCallback() {
        // Called by signinCallback when location encryption is on.
        return shellKeyCallback;
    }

    /**
     * titleRes doubles as the mode flag: reg_confirm_email means email mode, anything else means
     * phone mode. An existing fragment is removed with commitAllowingStateLoss so the removal also
     * works after state is saved. Callers must set countdownSeconds first, because the new dialog
     * reads it at creation.
     */
    public final void showVerifyCodeDialog(final int titleRes, String content, String errorTip) {
        fragmentManager = getSupportFragmentManager();
        verifyCodeDialog = (EnterVerfyCodeDialog) fragmentManager.findFragmentByTag(EnterVerfyCodeDialog.TAG);
        if (verifyCodeDialog != null) {
            fragmentManager.beginTransaction().remove(verifyCodeDialog).commitAllowingStateLoss();
        }

        verifyCodeDialog = EnterVerfyCodeDialog.newInstance(getString(titleRes), content, errorTip, getCountdownSeconds(), true);
        verifyCodeDialog.setOnButtonOkClickListener(new EnterVerfyCodeDialog.OnButtonOkClickListener() {
            @Override
            public void onButtonOkClicked(String code) {
                // Compares the resource ids as strings, which gives the same result as comparing
                // the ints.
                if (String.valueOf(R.string.reg_confirm_email).equals(String.valueOf(titleRes))) {
                    verifyEmailCode(code);
                } else {
                    // Phone codes shorter than 4 characters are rejected locally; email codes
                    // always go to the server.
                    if (code.length() < 4) {
                        ProgressDialogLoading.dismiss();
                        openTipDialog(getString(R.string.incorrect_code), "", getString(R.string.dialog_ok));
                        return;
                    } else {
                        submitPhoneRegistration(code);
                    }
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        verifyCodeDialog.setOnButtonCancelClickListener(new EnterVerfyCodeDialog.OnButtonCancelClickListener() {
            @Override
            public void onButtonCancelClicked() {
                ProgressDialogLoading.dismiss();
                if (getVerifyCodeDialog() != null && getVerifyCodeDialog().isShowing()) {
                    getVerifyCodeDialog().dismiss();
                }
            }
        });
        verifyCodeDialog.setOnSendCodeClickListener(new EnterVerfyCodeDialog.OnSendCodelClickListener() {
            @Override
            public void onSendCodeClicked() {
                // Resend in email mode calls requestEmailCode. In phone mode the SMS is sent
                // straight away with the country_code taken from registerParams, which may be the
                // "1" forced by submitPhoneRegistration, and smsCodeCallback restarts the timer.
                ProgressDialogLoading.show(RegistrationActivityV8.this);

                if (String.valueOf(R.string.reg_confirm_email).equals(String.valueOf(titleRes))) {
                    requestEmailCode();
                } else {
                    setVerifyType(1);
                    String language = AppUtils.getCurrentLanguage();
                    if (registerParams.get("country_code") != null) {
                        // The map value is the string written at commit as "" + countryCode,
                        // parsed back to an int here.
                        WbApiModule.getSMSVerify(
                                smsCodeCallback,
                                getPhone(),
                                Integer.parseInt((String) registerParams.get("country_code")),
                                language
                        );
                    } else {
                        WbApiModule.getSMSVerify(
                                smsCodeCallback,
                                getPhone(),
                                language
                        );
                    }
                }
            }
        });

        // Non-cancelable, so only the dialog's own buttons close it.
        verifyCodeDialog.setCancelable(false);
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }
        verifyCodeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert_qr);
        verifyCodeDialog.show(fragmentManager, SrcInputDialog.TAG);
    }

    /**
     * Adds the typed code and submits registration. If Utils.getNumberFromString of the portal
     * version is below 2380, for example 2379, country_code "1" and country "US" replace the
     * user's choice; at 2380 or above the chosen country is kept. Language, password_rule and
     * emv_enabled are then set, and registerCallback continues the flow.
     */
    public final void submitPhoneRegistration(String verifyCode) {
        registerParams.put("ver_code", verifyCode);
        if (2380L > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)) {
            // 旧版本后台使用默认国家
            registerParams.put("country_code", "1");
            registerParams.put("country", "US");
        }
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                registerParams.put("language", "1");
                break;
            case "fr":
                registerParams.put("language", "2");
                break;
            case "in":
                registerParams.put("language", "4");
                break;
            case "es":
                registerParams.put("language", "5");
                break;
        }
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }
        ProgressDialogLoading.show(activity);

        // 密码规则默认设置为1
        registerParams.put("password_rule", "1");
        registerParams.put("emv_enabled", "1");
        WbApiModule.registerWithPhone(registerCallback, registerParams);
    }

    private boolean isBiometricEnabled() {
        return biometricEnabled;
    }

    private int getCountryIndex() {
        return countryIndex;
    }

    private void setCountryIndex(int countryIndex) {
        this.countryIndex = countryIndex;
    }

    private void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    private void setCountryShortCode(String countryShortCode) {
        this.countryShortCode = countryShortCode;
    }

    /**
     * phone is rewritten by PhoneTextWatcher on every edit as well as at commit, so later requests
     * use whatever the field held most recently.
     */
    private String getPhone() {
        return phone;
    }

    private void setPhone(String phone) {
        this.phone = phone;
    }

    private String getFirstName() {
        return firstName;
    }

    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String getLastName() {
        return lastName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private String getEmail() {
        return email;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    private String getPassword() {
        return password;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private String getConfirmPassword() {
        return confirmPassword;
    }

    private void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    private int getCountryCode() {
        return countryCode;
    }

    private String getCountryShortCode() {
        return countryShortCode;
    }

    private boolean isRegisterSucceeded() {
        return registerSucceeded;
    }

    private void setRegisterSucceeded(boolean registerSucceeded) {
        this.registerSucceeded = registerSucceeded;
    }

    private void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    private int getCountdownSeconds() {
        return countdownSeconds;
    }

    private boolean isBiometricAvailable() {
        return biometricAvailable;
    }

    private void setBiometricEnabled(boolean biometricEnabled) {
        this.biometricEnabled = biometricEnabled;
    }

    private int getVerifyType() {
        return verifyType;
    }

    private void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    private EnterVerfyCodeDialog getVerifyCodeDialog() {
        return verifyCodeDialog;
    }

    /**
     * Logs a login event with a fixed login type. The user name is "first last", which becomes a
     * single space when both names are empty, and code is null for transport failures.
     */
    public final void reportLoginEvent(boolean isSuccess, String code) {
        LoginReq loginReq = new LoginReq();
        loginReq.setStatusCode(code);
        loginReq.setLoginType("kiosoft");
        loginReq.setEmail(email);
        loginReq.setUserName(firstName + " " + lastName);
        MyApplication.mFirebaseAnalyticsUtil.logEvent(isSuccess ? "Login_Successful" : "Login_Failed", loginReq);
    }

    /**
     * USER_ID is whatever AppConfig holds at the time: the id just returned on the success path,
     * or an earlier value when registration fails.
     */
    public final void reportRegisterEvent(boolean isSuccess, String code) {
        RegisterReq registerReq = new RegisterReq();
        registerReq.setStatusCode(code);
        registerReq.setUserId(AppConfig.USER_ID);
        registerReq.setEmail(email);
        registerReq.setUserName(firstName + " " + lastName);
        MyApplication.mFirebaseAnalyticsUtil.logEvent(isSuccess ? "Registration_Successful" : "Registration_Failed", registerReq);
    }
    // endregion Logic Methods ====================================================================

    private Activity getActivity() {
        // Returns the activity stored in onCreate; the field is null before onCreate runs.
        return activity;
    }

}
