/*
 * Collects a phone number, plus an email for third-party registration and first and last names for
 * some brands, checks it by country, and runs an SMS code check before binding the phone to an
 * account or finishing a third-party registration. A tap on commit checks the input and fills the
 * shared params map. It then either reopens the code dialog while a countdown for the same number
 * is still running, or calls validateAccount. The validation callbacks send the SMS or submit a
 * fixed code, the SMS callback opens the code dialog, and the dialog's OK button submits the code
 * through bindPhoneCallback or thirdPartyRegisterCallback. Those callbacks store account fields in
 * AppConfig, fetch a shell key when location encryption is on, and start the next screen. State is
 * shared through params, userType, countryCode and phoneNum, and through the static AppConfig
 * values SEND_VERIFY_PHONE and verifyCodeEndTime, which onCreate and onDestroy reset.
 */
package com.evvolin.kiosoft2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.databinding.ActivityEmailPhonev8Binding;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback;
import com.evvolin.kiosoft2.ga.model.LoginReq;
import com.evvolin.kiosoft2.ga.model.RegisterReq;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.models.RegisterWithPhoneRepository;
import com.evvolin.kiosoft2.models.ServiceRequestClassInfo;
import com.evvolin.kiosoft2.models.ValidateUserResponse;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.SMSModel;
import com.evvolin.kiosoft2.responseModels.ShellKeyResponse;
import com.evvolin.kiosoft2.responseModels.ThirdPartyRegisterResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.evvolin.kiosoft2.utils.EnterVerfyCodeDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.SrcInputDialog;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every listener and callback here reads binding, params and countries, so onCreate must have run
 * and set them before any of them fires.
 */
public class EmailActivityV8 extends AppCompatActivity {
    public ActivityEmailPhonev8Binding binding;
    /**
     * 第三方绑定，注册用
     */
    public static int USER_COMMON = 0;
    /**
     * userType is compared against these values with ==. Only USER_3RD_REGISTER shows the email
     * field and ends in thirdPartyRegisterRequest; the other two bind the phone to
     * AppConfig.USER_ID through bindUserPhone.
     */
    public static int USER_3RD_BIND = 1;
    public static int USER_3RD_REGISTER = 2;
    public Context context;
    public Activity activity;

    /**
     * 选择的ISO GEO CODE MUST save
     **/
    public int countryIndex = 0;
    /**
     * Defaults to 1 until selectDefaultCountry or the country picker sets it. It decides whether
     * PhoneFormatWatcher applies US formatting and which length check the commit handler runs.
     */
    public int countryCode = 1;
    public String countryShortCode = "";
    /**
     * Serializable map passed in the intent, under "commonData" for USER_COMMON and under
     * "3rdData" otherwise; onCreate copies it into params.
     */
    public HashMap userData;
    /**
     * Entries parsed from country.json; countryIndex and the fixed indexes in selectDefaultCountry
     * are positions in this list.
     */
    public List countries;//Values from json file
    public String firstName;// register use
    public String lastName;// register use
    /**
     * Digits only, produced by getPhoneNum (for example "5551234567"). rawPhone below keeps the
     * typed, formatted text so the code dialog can show it as entered.
     */
    public String phoneNum = "";
    public String rawPhone = "";
    public String email;//register use
    /**
     * Starts as the "email" entry of the passed map and is replaced by the typed email for
     * third-party registration; analytics login events report it.
     */
    public String registeredEmail;
    public String password;
    public int userType = USER_COMMON;
    public boolean registerSuccess = false;
    /**
     * Replaced on every showVerifyCodeDialog call. Callbacks test it for null and isShowing before
     * dismissing, because it stays null until the first SMS succeeds.
     */
    public EnterVerfyCodeDialog verifyCodeDialog;
    public FragmentManager fragmentManager;
    /**
     * Seconds shown by the code dialog's timer. It comes from the SMS response or from the time
     * left before verifyCodeEndTime, with 60 as the fallback.
     */
    public int verifyCountdown = 60;
    /**
     * The request body built in onCreate from userData. The commit handler and submitVerifyCode
     * add to it, and the same map is sent to validateUser, thirdPartyRegisterRequest and
     * bindUserPhone, so entries from one attempt stay for the next.
     */
    public HashMap params;
    //------------------------------------Services START

    public Callback validatePhoneCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new), getString(R.string.dialog_ok));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            int code = response.code();
            String error = Utils.getErrorFromResponse(response);
            if (code == 200) {
                String message = ((ValidateUserResponse) response.body()).getMessage();
                // With EMAIL_VERIFY_STATUS "1", an SMS is sent only when SMS_Ability is also "1";
                // otherwise the SMS step is skipped and the fixed code goes straight to
                // submitVerifyCode. With any other status the SMS is always sent, and
                // verifyCodeTimer records when.
                if ("1".equals(AppConfig.EMAIL_VERIFY_STATUS)) {
                    if ("1".equals(AppConfig.SMS_Ability)) {
                        AppConfig.verifyCodeTimer = System.currentTimeMillis();
                        sendSmsCode();
                    } else {
                        submitVerifyCode("1234");//code
                    }
                } else {
                    AppConfig.verifyCodeTimer = System.currentTimeMillis();
                    sendSmsCode();
                }
            } else {
                // A non-200 reply with an empty error body shows no message; the progress dialog
                // has already been dismissed above.
                if (!TextUtils.isEmpty(error)) {
                    showTipDialog(error, "", getString(R.string.dialog_ok));
                }
            }
        }
    };

    /**
     * Handles validateUser results for USER_3RD_REGISTER, whose request carries the whole params
     * map.
     */
    public Callback validateUserCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            binding.progressBarSignin.setVisibility(View.GONE);
            ProgressDialogLoading.dismiss();
            showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new), getString(R.string.dialog_ok));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            binding.progressBarSignin.setVisibility(View.GONE);
            int code = response.code();
            String error = Utils.getErrorFromResponse(response);
            // On 200 the progress dialog is left open, and the SMS or register callback dismisses
            // it; only the error branch below dismisses it here.
            if (code == 200) {
                String message = ((ValidateUserResponse) response.body()).getMessage();
                if ("1".equals(AppConfig.EMAIL_VERIFY_STATUS)) {
                    if ("1".equals(AppConfig.SMS_Ability)) {
                        AppConfig.verifyCodeTimer = System.currentTimeMillis();
                        sendSmsCode();
                    } else {
                        // This path puts the fixed code into params and registers directly,
                        // without submitVerifyCode, so that method's language and old-portal
                        // country entries are not added here.
                        params.put("ver_code", "1234");//code
                        WbApiModule.thirdPartyRegisterRequest(thirdPartyRegisterCallback, params);
                    }
                } else {
                    AppConfig.verifyCodeTimer = System.currentTimeMillis();
                    sendSmsCode();
                }
            } else {
                ProgressDialogLoading.dismiss();
                if (!TextUtils.isEmpty(error)) {
                    showTipDialog(error, "", getString(R.string.dialog_ok));
                }
            }
        }
    };

    public Callback smsCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            // Clearing the end time stops the next commit from reopening the dialog with a
            // countdown for an SMS that was never sent.
            AppConfig.verifyCodeEndTime = 0L;
            if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                verifyCodeDialog.dismiss();
            }
            showTipDialog(getString(R.string.err_title_server_new), t.getMessage(), getString(R.string.dialog_ok));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            String error = Utils.getErrorFromResponse(response);
            int code = response.code();
            if (code == 200) {
                // A remaining-seconds value of 0 means 60 is used. For example, a reply of 45
                // gives a countdown of 45 and an end time of now plus 45000 ms, which the commit
                // handler later compares against to decide whether to resend.
                verifyCountdown = ((SMSModel) response.body()).getRemainingSeconds() == 0 ? 60 : ((SMSModel) response.body()).getRemainingSeconds();
                AppConfig.verifyCodeEndTime = System.currentTimeMillis() + verifyCountdown * 1000;
                // On a resend the open dialog only restarts its timer; a new dialog is built only
                // when none is showing.
                if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                    verifyCodeDialog.reStartTimer(verifyCountdown);
                } else {
                    showVerifyCodeDialog(null);
                }
            } else {
                AppConfig.verifyCodeEndTime = 0L;
                if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                    verifyCodeDialog.dismiss();
                }
                if (!TextUtils.isEmpty(error)) {
                    showTipDialog(error, "", getString(R.string.dialog_ok));
                } else {
                    // A failed reply with no readable error falls back to the generic server or
                    // connection dialog.
                    showNoInternetDialog();
                }
            }
        }
    };

    public Callback thirdPartyRegisterCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            // Network failures are logged as failed registrations with a null status code.
            logRegisterEvent(false, null);
            ProgressDialogLoading.dismiss();
            showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new), getString(R.string.dialog_ok));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            int code = response.code();
            String error = Utils.getErrorFromResponse(response);
            if (code == 200) {

                // Account fields from the reply are copied into static AppConfig first, because
                // ConfigManager.saveUserInfo below persists what AppConfig holds.
                AppConfig.USER_ID = ((ThirdPartyRegisterResponse) response.body()).getUserId();
                AppConfig.ACCOUNT_NO = ((ThirdPartyRegisterResponse) response.body()).getAccountNo();
                AppConfig.ACCOUNT_BALANCE = ((ThirdPartyRegisterResponse) response.body()).getAccountBalance();
                AppConfig.USER_TOKEN = ((ThirdPartyRegisterResponse) response.body()).getToken();

                AppConfig.USER_NAME = ((ThirdPartyRegisterResponse) response.body()).getEmail();
                AppConfig.USER_PHONE = ((ThirdPartyRegisterResponse) response.body()).getPhone();
                AppConfig.AUTO_REFILL = ((ThirdPartyRegisterResponse) response.body()).getAutorefill();
                AppConfig.IS_GET_BONUS = ((ThirdPartyRegisterResponse) response.body()).getBonus();

                // App referral code String key values save once init account
                AppConfig.REFERRING = ((ThirdPartyRegisterResponse) response.body()).getReferring();
                AppConfig.REFERRED = ((ThirdPartyRegisterResponse) response.body()).getReferred();
                AppConfig.AMOUNT_REFERRED = ((ThirdPartyRegisterResponse) response.body()).getAccountReferred();

                // Card number and balance are copied only when the reply has a card number;
                // otherwise both are set to empty strings, overwriting any earlier values.
                if (((ThirdPartyRegisterResponse) (response.body())).getCardNo() != null) {
                    AppConfig.CARD_NO = ((ThirdPartyRegisterResponse) response.body()).getCardNo();
                    AppConfig.CARD_BALANCE = ((ThirdPartyRegisterResponse) response.body()).getCardBalance();
                } else {
                    AppConfig.CARD_NO = "";
                    AppConfig.CARD_BALANCE = "";
                }
                ConfigManager.saveUserInfo();//保存
                logRegisterEvent(true, String.valueOf(code));
                // Register success, fetch the shell key or go to the next page
                if(AppConfig.LOCATION_ENCRYPTION.equals("1")){
                    WbApiModule.getShellKey(shellKeyCallback);
                }else{
                    navigateAfterSignIn();
                }


            } else {
                logRegisterEvent(false, String.valueOf(code));
                // A banned-account reply is found by substring match and replaced with the
                // localized deactivated message; other non-empty errors are shown as sent.
                if (error != null && error.contains("This account is banned for a reason.")) {
                    showTipDialog(getString(R.string.account_deactivated), "", getString(R.string.dialog_ok));
                } else if (!TextUtils.isEmpty(error)) {
                    showTipDialog(error, "", getString(R.string.dialog_ok));
                }
            }
        }
    };

    /**
     * Handles bindUserPhone results for USER_COMMON and USER_3RD_BIND after a code is submitted.
     */
    public Callback bindPhoneCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                verifyCodeDialog.dismiss();
            }
            showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new), getString(R.string.dialog_ok));
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String error = Utils.getErrorFromResponse(response);
            if (code == 200) {
                String message = ((RegisterWithPhoneRepository) response.body()).getMessage();
                registerSuccess = true;

                Map hashMap = new HashMap<String, String>();
                hashMap.put("login", registeredEmail);
                hashMap.put("password", password);
                hashMap.put("app_version", AppUtils.getVersionName(context));
                // Only en, es and fr add a language entry to this map; any other language leaves
                // it out.
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        hashMap.put("language", "1");
                        break;
                    case "es":
                        hashMap.put("language", "5");
                        break;
                    case "fr":
                        hashMap.put("language", "2");
                        break;
                }

                // When a shell key is fetched, shellKeyCallback closes the code dialog and calls
                // navigateToMain; otherwise both happen here.
                if(AppConfig.LOCATION_ENCRYPTION.equals("1")){
                    WbApiModule.getShellKey(shellKeyCallback);
                }else{
                    if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                        verifyCodeDialog.dismiss();
                    }
                    navigateToMain();
                }

            } else {
                ProgressDialogLoading.dismiss();
                registerSuccess = false;
                if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                    verifyCodeDialog.dismiss();
                }
                // Unlike the other callbacks, this branch shows the dialog even when the error
                // text is empty.
                showTipDialog(error, "", getString(R.string.dialog_ok));
            }
        }
    };

    /**
     * Shared by the bind and third-party register paths; shell key results are logged as login
     * events.
     */
    public final Callback shellKeyCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();

            if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                verifyCodeDialog.dismiss();
            }
            logLoginEvent(false, null);

            TipDialog.Companion.onShow(EmailActivityV8.this, EmailActivityV8.this,1, getString(R.string.err_get_shell_key), "", getString(R.string.dialog_ok),null,null,null);
        }

        @Override
        public void onResponse(Call call, Response response) {
            int  code= response.code();
            // The code dialog is closed before the status is checked, so it is gone on both
            // success and error.
            if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                verifyCodeDialog.dismiss();
            }
            String error = Utils.getErrorFromResponse(response);
            if (code == 200) {
                if (response.body() != null && !TextUtils.isEmpty(((ShellKeyResponse) response.body()).getMessage())) {
                    // Line breaks are removed from the message before it is stored in SHELL_KEY,
                    // and a missing body or empty value stores "". The saveShellKey call below is
                    // passed the message as received.
                    AppConfig.SHELL_KEY = ((ShellKeyResponse) response.body()).getMessage().replace("\n", "");
                } else {
                    AppConfig.SHELL_KEY = "";
                }

                if (response.body() != null && !TextUtils.isEmpty(((ShellKeyResponse) response.body()).getEncrypted())) {
                    AppConfig.SHELL_KEY_ENCRYPT = ((ShellKeyResponse) (response.body())).getEncrypted();
                } else {
                    AppConfig.SHELL_KEY_ENCRYPT = "";
                }
                ConfigManager.saveShellKey(((ShellKeyResponse) response.body()).getMessage(), ((ShellKeyResponse) response.body()).getEncrypted());
                logLoginEvent(true, String.valueOf(code));
                // Third-party registrations go to navigateAfterSignIn, which has no userType
                // check; the others use navigateToMain, which acts only for USER_COMMON and
                // USER_3RD_BIND.
                if (userType == USER_3RD_REGISTER) {
                    navigateAfterSignIn();
                } else {
                    navigateToMain();
                }
            } else {
                logLoginEvent(false, String.valueOf(code));
                ProgressDialogLoading.dismiss();

                // An error reply with no readable text is shown as the time-out message.
                TipDialog.Companion.onShow(EmailActivityV8.this, EmailActivityV8.this,1, TextUtils.isEmpty(error) ? getString(R.string.time_out) : error, "", getString(R.string.dialog_ok),null,null,null);
            }
        }
    };

    //------------------------------------Services END

    public final String getLoginType(String type) {
        switch (type) {
            case "1":
                return "facebook";
            case "2":
                return "google";
            case "4":
                return "atrium";
            case "8":
                return "cbord";
            default:
                return "kiosoft";
        }
    }

    /**
     * Uses the given view's window token, so the view must be attached to a window.
     */
    public final void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called once from onCreate, after countries is loaded and the default country is chosen,
     * because both handlers read those fields.
     */
    public final void bindListeners() {
        binding.includeSelectCountry.tvLoginPhoneArea.setOnClickListener(v -> {
            hideSoftKeyboard(v);
            // The picker opens at the current countryIndex and reports the chosen position through
            // getUserPosition.
            CommmonPopWindow.showPhone(this, binding.tvForgetEtphone,
                    countryIndex, countries, new CommmonPopWindow.UserClickListener() {
                        @Override
                        public void getUserPosition(int position) {
                            AppConfig.SEND_VERIFY_PHONE = "";//Must re Generator
                            countryIndex = position;
                            countryShortCode = ((country_info_model) countries.get(position)).getShort_code();
                            // The entry's code string is parsed to an int. For example, an entry
                            // with code "63" gives 63, and the commit handler then passes the
                            // number through StrUtils.getPhoneNumPH.
                            countryCode = Integer.parseInt(((country_info_model) countries.get(position)).getCode());
                            binding.includeSelectCountry.tvLoginPhoneArea.setText(
                                    ((country_info_model) countries.get(position)).getShort_code());
                            binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countries.get(position)).getCode());
                            binding.includeSelectCountry.tvEdtSigninPhone.setText("");
                            // Changing country clears the last SMS number, the typed phone and the
                            // end time, so the next commit always validates again and sends a new
                            // SMS.
                            AppConfig.verifyCodeEndTime = 0L;
                        }

                        @Override
                        public void onDismissL() {

                        }
                    });
        });
        //--------
        binding.tvForgetCommit.setOnClickListener(v -> {
            // Rapid repeat taps are ignored so two validation requests are not sent.
            if (Utils.isFastClick()) {
                return;
            }
            if (!Utils.isNetworkAvailable(activity)) {
                showNoInternetDialog();
                return;
            }
            email = binding.includeEmail.edtEmail.getText().toString().trim();
            firstName = binding.edtRegisterFname.getText().toString();
            lastName = binding.edtRegisterLname.getText().toString().trim();
            // When Utils.getNumberFromString gives less than 2380 for the portal version,
            // countryCode is forced to 1 whatever the picker shows. Otherwise code-63 numbers are
            // passed through StrUtils.getPhoneNumPH.
            if (2380 > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)) {
                countryCode = 1;
                phoneNum = getPhoneNum(binding.includeSelectCountry.tvEdtSigninPhone);
            } else {
                phoneNum = getPhoneNum(binding.includeSelectCountry.tvEdtSigninPhone);
                if (countryCode == 63) {
                    phoneNum = StrUtils.getPhoneNumPH(phoneNum);
                }
            }
            // For example, typed text "(555) 123-4567" is kept here, while phoneNum holds
            // "5551234567".
            rawPhone = binding.includeSelectCountry.tvEdtSigninPhone.getText().toString().trim();
//--------------CHECK PARAMS
            if (!Validation.isValidEmail(email) && (userType == USER_3RD_REGISTER)) {//Only reg from 3v
                registeredEmail = email;
                AppConfig.USER_EMAIL = email;
                showTipDialog(getString(R.string.request_service_prompt_email), "", getString(R.string.dialog_ok));
                return;
            } else {
                // Checks run in order: empty is rejected, country code 1 needs exactly 10 digits,
                // 62 needs at least 9, and other codes only need a non-empty number.
                if (phoneNum.length() == 0) {
                    showTipDialog(getString(R.string.register_tip_enter_phone), "", getString(R.string.dialog_ok));
                    return;
                } else if (countryCode == 1 && phoneNum.length() != 10) {
                    showTipDialog(getString(R.string.register_tip_phone_valid), "", getString(R.string.dialog_ok));
                    return;
                } else if (countryCode == 62 && phoneNum.length() < 9) {
                    showTipDialog(getString(R.string.reg_form_frag_must_enter_10nums), "", getString(R.string.dialog_ok));
                    return;
                } else {
                    // Only the brands in this list require first and last names; the same list
                    // decides whether they are sent in params below and whether onCreate shows the
                    // name fields.
                    if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay() || AppDict.isActivPay()) {
                        if (TextUtils.isEmpty(firstName)) {
                            showTipDialog(getString(R.string.enter_first_name), "", getString(R.string.dialog_ok));
                            return;
                        } else if (TextUtils.isEmpty(lastName)) {
                            showTipDialog(getString(R.string.enter_last_name), "", getString(R.string.dialog_ok));
                            return;
                        }
                    }
                    if (userType == USER_3RD_REGISTER) {//Only reg from 3v
                        registeredEmail = email;
                        AppConfig.USER_EMAIL = email;
                        params.put("email", email);
                    }
                    params.put("phone", phoneNum);
                    params.put("country_code", countryCode + "");
                    params.put("country", countryShortCode);
                    params.put("sitecode", AppConfig.SITE_CODE);
                    if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay() || AppDict.isActivPay()) {
                        params.put("first_name", firstName);
                        params.put("last_name", lastName);
                    }
                    // The local value starts at "1" and is passed to validatePhone. For a language
                    // outside this switch, params gets no new language entry and keeps any earlier
                    // one.
                    String language = "1";
                    switch (AppConfig.CURRENT_LANGUAGE) {
                        case "en":
                            params.put("language", "1");
                            break;
                        case "fr":
                            language = "2";
                            params.put("language", "2");
                            break;
                        case "in":
                            language = "4";
                            params.put("language", "4");
                            break;
                        case "es":
                            language = "5";
                            params.put("language", "5");
                            break;
                    }

                    // Same number and a non-zero end time: the time left is turned into seconds,
                    // for example 42500 ms gives 42, and the dialog reopens without a new request.
                    // A countdown that has run out validates again.
                    if (AppConfig.SEND_VERIFY_PHONE.equals(phoneNum) && AppConfig.verifyCodeEndTime != 0L) {
                        Long dur = AppConfig.verifyCodeEndTime - System.currentTimeMillis();
                        if (dur > 0) {
                            verifyCountdown = (int) (dur / 1000);
                            ProgressDialogLoading.dismiss();
                            showVerifyCodeDialog(null);
                        } else {
                            validateAccount(language);
                        }
                    } else {
                        validateAccount(language);
                    }
                }
            }
        });
    }

    /**
     * Each brand check below is a separate if, so when a brand matches several, the last match
     * sets the index. Brands matching none keep index 0, the first entry of country.json.
     */
    public final void selectDefaultCountry() {
        int defaultIndex = 0;
        if (AppDict.isPILIP()) {
            defaultIndex = 160;
        }
        if (AppDict.isUWash()) {
            defaultIndex = 94;
        }
        if (AppDict.isLavax() || AppDict.isMultihousing() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()) {
            defaultIndex = 131;
        }
        if (AppDict.isLavanti() || AppDict.isProntopayColombia()) {
            defaultIndex = 44;
        }
        if (AppDict.isProntopayChile() || AppDict.isActivPay()) {
            defaultIndex = 41;
        }
        if (AppDict.isProntopayPeru() || AppDict.isSerfacPay()) {
            defaultIndex = 159;
        }
        // Country fields change only when this size guard passes; otherwise countryIndex stays 0
        // and countryCode stays 1.
        if (countries.size() >= defaultIndex - 1) {
            countryIndex = defaultIndex;
            binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countries.get(defaultIndex)).getShort_code());
            binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countries.get(defaultIndex)).getCode());
            countryCode = Integer.parseInt(((country_info_model) countries.get(defaultIndex)).getCode());
            countryShortCode = ((country_info_model) countries.get(defaultIndex)).getShort_code();
        }
    }

    /**
     * The event name depends on isSuccess; statusCode is null for network failures and the HTTP
     * code otherwise.
     */
    public final void logLoginEvent(boolean isSuccess, String statusCode) {
        LoginReq loginReq = new LoginReq();
        loginReq.setStatusCode(statusCode);
        loginReq.setEmail(registeredEmail);
        loginReq.setLoginType(getLoginType(AppConfig.THIRD_BOARD));
        MyApplication.mFirebaseAnalyticsUtil.logEvent(isSuccess ? "Login_Successful" : "Login_Failed", loginReq);
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        // The base context is wrapped by Utils.attachBaseContext before the activity uses it, so
        // resources resolve through the wrapped context.
        super.attachBaseContext(Utils.attachBaseContext(baseContext));
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any system font scale other than 1 is reset to 1 on each call, so text size settings do
        // not change this layout.
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration config = resources.getConfiguration();
            config.fontScale = 1;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * On failure the user id, email and name are set to null; on success only the status code is
     * set here.
     */
    public final void logRegisterEvent(boolean isSuccess, String statusCode) {
        RegisterReq registerReq = new RegisterReq();
        registerReq.setStatusCode(statusCode);
        if (!isSuccess) {
            registerReq.setUserId(null);
            registerReq.setEmail(null);
            registerReq.setUserName(null);
        }
        MyApplication.mFirebaseAnalyticsUtil.logEvent(isSuccess ? "Registration_Successful" : "Registration_Failed", registerReq);
    }

    public final void showTipDialog(String message, String describe, String buttonText) {
        // Both callbacks are empty, so the button only closes the dialog.
        TipDialog.Companion.onShow(this, 1, message, describe, buttonText, null, new DialogCallback(){
            @Override
            public void onConfirm(){
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Any earlier code dialog found by tag is removed before a new one is made, so the fresh
     * dialog starts its timer from verifyCountdown.
     */
    public final void showVerifyCodeDialog(String errorTip) {
        ProgressDialogLoading.dismiss();
        // The prompt shows rawPhone as typed, with its formatting, not the stripped digits.
        String message = String.format(getString(R.string.register_verify_confirm_code), rawPhone);
        fragmentManager = getSupportFragmentManager();
        verifyCodeDialog = (EnterVerfyCodeDialog) fragmentManager.findFragmentByTag(EnterVerfyCodeDialog.TAG);
        if (verifyCodeDialog != null) {
            fragmentManager.beginTransaction().remove(verifyCodeDialog).commitAllowingStateLoss();
        }
        verifyCodeDialog = EnterVerfyCodeDialog.newInstance
                (getString(R.string.register_verify_title), message, errorTip, verifyCountdown);
        verifyCodeDialog.setOnButtonOkClickListener(new EnterVerfyCodeDialog.OnButtonOkClickListener() {
            @Override
            public void onButtonOkClicked(String code) {
                // Codes shorter than 4 characters are rejected here without a request, and the
                // dialog stays open.
                if (code.length() < 4) {
                    ProgressDialogLoading.dismiss();
                    showTipDialog(getString(R.string.incorrect_code), "", getString(R.string.dialog_ok));
                    return;
                }
                if (!Utils.isNetworkAvailable(activity)) {
                    showNoInternetDialog();
                    return;
                }
                submitVerifyCode(code);
                ((InputMethodManager) getSystemService(EmailActivityV8.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        verifyCodeDialog.setOnButtonCancelClickListener(new EnterVerfyCodeDialog.OnButtonCancelClickListener() {
            @Override
            public void onButtonCancelClicked() {
                ProgressDialogLoading.dismiss();
                if (verifyCodeDialog.isShowing()) {
                    verifyCodeDialog.dismiss();
                }
            }
        });
        verifyCodeDialog.setOnSendCodeClickListener(new EnterVerfyCodeDialog.OnSendCodelClickListener() {
            @Override
            public void onSendCodeClicked() {
                // A resend uses the country_code entry from params, parsed as an int, when it
                // exists; otherwise it calls the variant without a country code.
                ProgressDialogLoading.show(EmailActivityV8.this);
                String language = AppUtils.getCurrentLanguage();
                if (params.get("country_code") != null) {
                    WbApiModule.getSMSVerify(smsCallback, phoneNum, Integer.parseInt((String) params.get("country_code")), language);
                } else {
                    WbApiModule.getSMSVerify(smsCallback, phoneNum, language);
                }
            }
        });
        // The dialog cannot be dismissed by back or outside touch, so only the cancel button or a
        // callback closes it.
        verifyCodeDialog.setCancelable(false);
        if (verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }
        verifyCodeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert_qr);
        verifyCodeDialog.show(fragmentManager, SrcInputDialog.TAG);
    }

    /**
     * Does nothing for USER_3RD_REGISTER. For the other two types it saves user info and picks the
     * next screen: the service request class when SERVICE_ONLY is "1" (except on the isPILIP
     * brand), the room status screen on campus apps, and the main screen otherwise.
     */
    public final void navigateToMain() {
        ProgressDialogLoading.dismiss();
        if (userType == USER_COMMON || userType == USER_3RD_BIND) {
            ConfigManager.saveUserInfo();
            Intent intent;
            if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
                ServiceRequestClassInfo classInfo = ServiceRequestHelper.Companion.getServiceRequestClass();
                intent = new Intent(EmailActivityV8.this, classInfo.getClz());
                intent.putExtra("PAGETYPE", "SERVICE_ONLY");
            } else {
                if (AppConfig.APP_IS_CAMPUS) {
                    intent = new Intent(context, NewRoomStatusActivityV8.class);
                } else {
                    intent = new Intent(context, MainActivityV8.class);
                }
            }
            intent.putExtra("signin", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Validates the user or phone before the SMS code is sent
     * language-- 1:EN, 2:FR, 4:IN, 5:ES
     */
    public final void validateAccount(String language) {
        // Third-party registration sends the whole params map to validateUser; the other two types
        // send only the number, the fixed value 1 and the language. Any other userType sends
        // nothing and shows no progress.
        if (userType == USER_3RD_REGISTER) {
            ProgressDialogLoading.show(activity);
            WbApiModule.validateUser(validateUserCallback, params);
        } else if (userType == USER_COMMON) {
            ProgressDialogLoading.show(activity);
            WbApiModule.validatePhone(validatePhoneCallback, phoneNum, 1, language);
        } else if (userType == USER_3RD_BIND) {
            ProgressDialogLoading.show(activity);
            WbApiModule.validatePhone(validatePhoneCallback, phoneNum, 1, language);
        }
    }

    /**
     * Opens the sign-in screen with the "fromRegV2" redirect and finishes this one.
     */
    public final void onBackAction() {
        Intent intent = SignInActivityV8.getCallingIntent(this);
        intent.putExtra("redirect", "fromRegV2");
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs here and again inside onBackAction.
        super.onBackPressed();
        onBackAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour and light status bar flag are set before the content view is
        // inflated.
        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = ActivityEmailPhonev8Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        context = this;
        activity = this;
        ButterKnife.bind(this);
        // Missing extras default to USER_COMMON. The user type decides which extra holds the
        // user data and whether the email field is visible.
        userType = getIntent().getIntExtra("userType", USER_COMMON);
        // Only USER_3RD_REGISTER gets the welcome title; the other types see the reset phone
        // title.
        binding.includeTop.tvSigninWel.setText(getString(userType == USER_3RD_REGISTER ? R.string.register_welcome : R.string.reset_phone_num));
        if (userType == USER_COMMON) {
            userData = (HashMap) getIntent().getSerializableExtra("commonData");
            binding.includeTop.tvSigninWelConent.setText(getString(R.string.forget_top_bind_content));
            binding.includeEmail.getRoot().setVisibility(View.GONE);
        } else if (userType == USER_3RD_BIND) {
            binding.includeTop.tvSigninWelConent.setText(getString(R.string.forget_top_bind_content));
            userData = (HashMap) getIntent().getSerializableExtra("3rdData");
            binding.includeEmail.getRoot().setVisibility(View.GONE);
        } else if (userType == USER_3RD_REGISTER) {
            binding.includeTop.tvSigninWelConent.setText(getString(R.string.forget_top_3r_content));
            userData = (HashMap) getIntent().getSerializableExtra("3rdData");
            binding.includeEmail.getRoot().setVisibility(View.VISIBLE);
        }
        //--------userData get from former page
        params = new HashMap();
        params.putAll(userData);
        if (params != null) {
            registeredEmail = (String) params.get("email");
            password = (String) (params.get("password"));
        } else {
            finish();
        }
        //----
        AppConfig.verifyCodeEndTime = 0L;
        binding.tvForgetEtphone.setText(getString(R.string.reset_phone_num));
        if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()
                || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay() || AppDict.isActivPay()) {
            binding.rlFirst.setVisibility(View.VISIBLE);
            binding.rlLast.setVisibility(View.VISIBLE);
            binding.tvRegisterFname.setVisibility(View.VISIBLE);
            binding.tvRegisterLname.setVisibility(View.VISIBLE);
        }
        // Both setText calls fill the same field, so registeredEmail is what shows; this prefill
        // is skipped when THIRD_BOARD is "8" or "4".
        if (!AppConfig.THIRD_BOARD.equals("8") && !AppConfig.THIRD_BOARD.equals("4")) {
            binding.includeEmail.edtEmail.setText(AppConfig.USER_EMAIL);
            binding.includeEmail.edtEmail.setText(registeredEmail);
        }
        // 14 characters fits a fully formatted US number, for example "(555) 123-4567".
        binding.includeSelectCountry.tvEdtSigninPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        binding.includeSelectCountry.tvEdtSigninPhone.addTextChangedListener(new PhoneFormatWatcher());
        // Countries must be parsed before selectDefaultCountry and bindListeners, since both index
        // into the list.
        String jsonStr = Utils.getJson("country.json");
        Type listType = new TypeToken<List<country_info_model>>() {
        }.getType();
        countries = new Gson().fromJson(jsonStr, listType);
        selectDefaultCountry();
        bindListeners();
        binding.includeTop.imgSigninBack.setOnClickListener(v -> {
            onBackAction();
            // The on-screen back arrow also logs out of the Facebook LoginManager; the hardware
            // back path in onBackPressed does not.
            LoginManager.getInstance().logOut();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared end time is reset so a later screen does not reuse this screen's countdown.
        AppConfig.verifyCodeEndTime = 0L;
    }

    /**
     * Chooses the same screens as navigateToMain, but it has no userType check, does not save user
     * info and does not dismiss the progress dialog.
     */
    public final void navigateAfterSignIn() {
        Intent intent;
        if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
            ServiceRequestClassInfo classInfo = ServiceRequestHelper.Companion.getServiceRequestClass();
            intent = new Intent(this, classInfo.getClz());
            intent.putExtra("PAGETYPE", "SERVICE_ONLY");
        } else {
            if (AppConfig.APP_IS_CAMPUS) {
                intent = new Intent(this, NewRoomStatusActivityV8.class);
            } else {
                intent = new Intent(this, MainActivityV8.class);
            }
        }
        intent.putExtra("signin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Submit verify code servers exec
     */
    public final void submitVerifyCode(String verifyCode) {
        ProgressDialogLoading.show(activity);
        // The code is written into the shared params map, so it is also present in any later
        // request that reuses the map.
        params.put("ver_code", verifyCode);
        // Old portal versions get country_code "1" and country "US" written over whatever the
        // commit handler stored.
        if (2380 > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)) {
            params.put("country_code", "1");
            params.put("country", "US");
        }
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                params.put("language", "1");
                break;
            case "fr":
                params.put("language", "2");
                break;
            case "in":
                params.put("language", "4");
                break;
            case "es":
                params.put("language", "5");
                break;
        }
        //--
        if (userType == USER_3RD_BIND) {
            params.put("user_id", AppConfig.USER_ID);
            WbApiModule.bindUserPhone(bindPhoneCallback, params);
        } else if (userType == USER_COMMON) {
            params.put("user_id", AppConfig.USER_ID);
            WbApiModule.bindUserPhone(bindPhoneCallback, params);
        } else if (userType == USER_3RD_REGISTER) {
            WbApiModule.thirdPartyRegisterRequest(thirdPartyRegisterCallback, params);
        }
    }

    public final void sendSmsCode() {
        // The number is recorded so the commit handler can tell whether the same number already
        // has a running countdown.
        AppConfig.SEND_VERIFY_PHONE = phoneNum;
        params.put("sitecode", AppConfig.SITE_CODE);
        String language = AppUtils.getCurrentLanguage();
        // Whether a country code is sent depends on the params entry existing, but the value sent
        // is the countryCode field, which can differ from the params entry on old portals.
        if (params.get("country_code") != null) {
            WbApiModule.getSMSVerify(smsCallback, phoneNum, countryCode, language);
        } else {
            WbApiModule.getSMSVerify(smsCallback, phoneNum, language);
        }
    }

    public final void showNoInternetDialog() {
        showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg), getString(R.string.dialog_ok));
    }

    //------
    public class PhoneFormatWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countryCode == 1) {
                // 美国手机号码
                int currentTextLen = s.toString().length();
                // Deletion, count 0: at length 10, for example "(555) 123-" after a delete, the
                // trailing dash is dropped. At length 5, "(555)", the brackets are dropped and
                // "555" is left.
                if (count == 0) {
                    if (currentTextLen == 5) {
                        String ModifyPhoneNumber = s.subSequence(1, currentTextLen - 1).toString();
                        // setText calls this method again with count equal to the new text length,
                        // so these branches do not fire again for the text they just wrote.
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(ModifyPhoneNumber);
                    }
                    if (currentTextLen == 10) {
                        String ModifyPhoneNumber = s.subSequence(0, currentTextLen - 1).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(ModifyPhoneNumber);
                    }
                }
                // Insertion of one character: length 4 means three digits plus a new one, which
                // are wrapped as "(ddd) d"; length 10 means a dash is put before the new last
                // character.
                if (count == 1) {
                    if (currentTextLen == 4) {
                        String head = s.subSequence(0, currentTextLen - 1).toString();
                        String lastDigit = s.subSequence(currentTextLen - 1, currentTextLen).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("(" + head + ") " + lastDigit);
                    }
                    if (currentTextLen == 10) {
                        String head = s.subSequence(0, currentTextLen - 1).toString();
                        String lastDigit = s.subSequence(currentTextLen - 1, currentTextLen).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(head + "-" + lastDigit);
                    }
                }

            } else {
                // 其他国家手机号码格式不做处理
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

    }

    /**
     * Removes dashes, brackets and spaces, so "(555) 123-4567" gives "5551234567"; empty or blank
     * input gives "".
     */
    public String getPhoneNum(EditText editText) {
        String phoneNum = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            return phoneNum.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
        } else {
            return "";
        }
    }

}
