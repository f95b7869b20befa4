/*
 * Runs the password recovery screen, which works either by email or by phone. In email mode it
 * checks the address, asks the server to send a reset message and, once that succeeds, returns the
 * user to sign-in. In phone mode it reduces the typed number to a plain number, requests a
 * verification code and opens a code dialog with a countdown whose end time is kept in
 * AppConfig.verifyCodeEndTime. The code entered in that dialog is used in one of two ways: it
 * signs the user in when AppConfig.USER_ID is empty, and otherwise it is confirmed and the reset
 * screen is opened. Shared state lives in AppConfig statics, the last request map in params, and
 * the open dialog in enterVerfyDialog.
 */
package com.evvolin.kiosoft2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.api.data.AccountInfo;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.databinding.ActivityForgetPassv8Binding;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback;
import com.evvolin.kiosoft2.ga.model.ForgotPasswordReq;
import com.evvolin.kiosoft2.ga.model.LoginReq;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.models.ConfirmPhoneCodeResponse;
import com.evvolin.kiosoft2.models.ForgetPassCodeResponse;
import com.evvolin.kiosoft2.models.ServiceRequestClassInfo;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.ShellKeyResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.evvolin.kiosoft2.utils.EnterVerfyCodeDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;
import com.evvolin.kiosoft2.utils.SrcInputDialog;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgerActivityV8 extends AppCompatActivity {
    public ActivityForgetPassv8Binding binding;

    public static final int REDIRECT_FROM_ORIGINAL_NEW_USER = 1;
    public boolean initialized = true;
    public static int MILLISECOND = 200;

    /**
     * Set to this activity in onCreate; showTipDialog and the progress dialog both read it, so
     * neither may run before onCreate.
     */
    public Activity activity;
    /**
     * Raw list of country_info_model parsed from country.json in initViews; mCountryIndex is an
     * index into it.
     */
    public List countryList;
    public int mCountryIndex = 0;
    /**
     * Numeric calling code of the selected country; the phone validation rules and the live
     * formatting in PhoneTextWatcher both branch on it.
     */
    public int mCountryCode = 1;
    public String mCountryShortCode = "";
    public String mPhoneNumber = "";
    /**
     * Starts true, so the email tab is active until switchToTab(false) runs.
     */
    public boolean isEmailMode = true;
    public static int ONE_MINUTE = 60000;
    public EnterVerfyCodeDialog enterVerfyDialog;
    /**
     * Set only after the server confirms that the reset email was sent; showTipDialog reads it to
     * decide whether closing the tip leaves for sign-in.
     */
    public boolean isEmailSuccess = false;
    /**
     * The request map from the last sendVerificationCode call, kept so that resends from the code
     * dialog reuse the same fields.
     */
    public HashMap params;
    public boolean isResend = false;

    /**
     * Cleared just before the reset screen is launched, so that onPause keeps
     * AppConfig.KS_API_UUID for that screen.
     */
    public boolean clearApiUuidOnPause = true;

    public static String defaultTag = "tester";

    /**
     * Countdown length in seconds handed to the code dialog; it falls back to 60 when the server
     * reports 0, and is recomputed from verifyCodeEndTime when a running countdown is reused.
     */
    public int remainingSeconds = 60;
    public FragmentManager fm;

    public Callback noOpCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
        }

        @Override
        public void onResponse(Call call, Response response) {
        }
    };

    /**
     * Handles the reply to every send-code request, including first sends from both tabs and
     * resends from the code dialog, so its branches depend on isEmailMode and on whether the
     * dialog is already showing.
     */
    public Callback sendCodeCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();
            String errMsg = Utils.getErrorFromResponse(response);
            if (response.code() == 200) {

                // A server value of 0 means no countdown was given, so 60 seconds are used; a
                // reply of 45 keeps 45.
                remainingSeconds = ((ForgetPassCodeResponse) response.body()).getRemainingSeconds() == 0 ? 60 : ((ForgetPassCodeResponse) response.body()).getRemainingSeconds();

                // Stores an absolute end time so a later send to the same number can resume the
                // countdown; with 45 seconds the end time is now plus 45000 ms.
                AppConfig.verifyCodeEndTime = remainingSeconds * 1000 + System.currentTimeMillis();

                if (isEmailMode) {
                    ProgressDialogLoading.dismiss();

                    // The HTTP code was already 200, but the body carries its own status string,
                    // and only "200" there counts as the email having been sent.
                    if (((ForgetPassCodeResponse) response.body()).getStatus().equals("200")) {

                        isEmailSuccess = true;
                        showTipDialog(getString(R.string.forget_email_success_title), getString(R.string.forget_email_success_content));

                    } else {
                        showTipDialog(((ForgetPassCodeResponse) response.body()).getMessage(), "");
                    }

                } else {

                    // A showing dialog means this reply answers a resend, so only its timer
                    // restarts; otherwise this is the first send and the dialog must be opened.
                    if (enterVerfyDialog != null && enterVerfyDialog.isShowing()) {
                        enterVerfyDialog.reStartTimer(remainingSeconds);
                    } else {
                        isResend = false;
                        AppConfig.SEND_VERIFY_PHONE = mPhoneNumber;
                        onSendCodeSuccess();
                    }
                }

            } else {

                // On any failure the stored end time is zeroed, so the next submit sends a new
                // request instead of resuming a countdown.
                AppConfig.verifyCodeEndTime = 0L;
                if (ForgerActivityV8.this.enterVerfyDialog != null && ForgerActivityV8.this.enterVerfyDialog.isShowing()) {
                    ForgerActivityV8.this.enterVerfyDialog.dismiss();
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    showTipDialog(errMsg, "");
                } else {
                    // Without a server error text, the generic network error tip is shown.
                    ForgerActivityV8.this.showNoInternetDialog();

                }

            }

        }

        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            // Same reset as for a non-200 reply, so a failed send never leaves a countdown that
            // can be resumed.
            AppConfig.verifyCodeEndTime = 0L;
            if (ForgerActivityV8.this.enterVerfyDialog != null && ForgerActivityV8.this.enterVerfyDialog.isShowing()) {
                ForgerActivityV8.this.enterVerfyDialog.dismiss();
            }
            showTipDialog(getString(R.string.err_title_server_new), t.getMessage());
            t.printStackTrace();
        }
    };

    private void onEmailTabClicked(View view) {

        switchToTab(true);
    }

    private void onPhoneTabClicked(View view) {

        switchToTab(false);
    }

    /**
     * Checks connectivity first so that no progress dialog or request is started while offline.
     */
    private void onCommitClicked(View view) {
        if (!Utils.isNetworkAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        // Marks this as a first send, not a resend from the code dialog.
        isResend = false;
        sendVerificationCode();
    }

    private void onBackClicked(View view) {
        onBackAction();

    }

    public static String getDefaultTag() {
        return defaultTag;
    }

    /**
     * Picks the post-login screen: the service-request class from ServiceRequestHelper when
     * SERVICE_ONLY is "1" and AppDict.isPILIP() is false, otherwise the room status screen for
     * campus apps, otherwise MainActivityV8. This activity then finishes, so back does not return
     * here.
     */
    public final void navigateToMainScreen() {
        Intent mainIntent;
        ProgressDialogLoading.dismiss();
        if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
            ServiceRequestClassInfo serviceRequestClassInfo = ServiceRequestHelper.Companion.getServiceRequestClass();
            mainIntent = new Intent(ForgerActivityV8.this, serviceRequestClassInfo.getClz());
            mainIntent.putExtra("PAGETYPE", "SERVICE_ONLY");
        } else {
            if (AppConfig.APP_IS_CAMPUS) {
                mainIntent = new Intent(ForgerActivityV8.this, NewRoomStatusActivityV8.class);
            } else {
                mainIntent = new Intent(ForgerActivityV8.this, MainActivityV8.class);
            }

        }
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Uses the context returned by Utils.attachBaseContext as this activity's base, before any
        // resource lookups happen.
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    /**
     * Returns true only for a one-character string that is not one of the ten ASCII digits, so "a"
     * gives true, while "7" and any longer text, such as "(123) 4", give false.
     */
    public final boolean isNonDigitChar(String text) {

        if (text != null && text.length() == 1 && !"0".equals(text) && !"1".equals(text) && !"2".equals(text) && !"3".equals(text) && !"4".equals(text) && !"5".equals(text) && !"6".equals(text) && !"7".equals(text) && !"8".equals(text) && !"9".equals(text)) {
            return true;
        } else {
            return false;
        }

    }

    public final void hideKeyboard(final View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Wires the country picker, the phone field, the tab buttons and the submit button; initViews
     * calls it after the country list and the default country are set, because the picker callback
     * indexes countryList.
     */
    public final void bindListeners() {

        binding.includeSelectCountry.tvLoginPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);

                CommmonPopWindow.showPhone(ForgerActivityV8.this, binding.tvForgetEmail, mCountryIndex, countryList, new CommmonPopWindow.UserClickListener() {
                    @Override
                    public void getUserPosition(int position) {

                        // Changing the country clears the remembered phone and, further down, the
                        // end time, so a countdown from another country is never resumed.
                        AppConfig.SEND_VERIFY_PHONE = "";

                        mCountryIndex = position;
                        mCountryShortCode = ((country_info_model) countryList.get(mCountryIndex)).getShort_code();
                        // Parses the country's code string as an int; the validation and
                        // formatting rules compare against this number.
                        mCountryCode = Integer.parseInt(((country_info_model) countryList.get(mCountryIndex)).getCode());
                        binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countryList.get(mCountryIndex)).getShort_code());
                        binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countryList.get(mCountryIndex)).getCode());
                        // The field is emptied because the formatting applied for one country
                        // should not carry over to another.
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("");
                        AppConfig.verifyCodeEndTime = 0L;
                    }

                    @Override
                    public void onDismissL() {

                    }
                });

            }
        });

        // The length limit of 14 fits a fully formatted "(123) 456-7890". The second filter drops
        // a typed non-digit character, but text set in one piece by PhoneTextWatcher reaches the
        // filter as a longer string and passes, which is how the brackets, space and dash survive.
        binding.includeSelectCountry.tvEdtSigninPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14), new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (isNonDigitChar(source.toString())) {
                    return "";
                } else {
                    return null;
                }
            }
        }});


        binding.includeSelectCountry.tvEdtSigninPhone.addTextChangedListener(new PhoneTextWatcher());

        binding.tvForgetEmail.setOnClickListener(view -> onEmailTabClicked(view));


        // Overrides the subtitle text that initViews set just before, choosing it from whether SMS
        // is enabled.
        binding.includeTop.tvSigninWelConent.setText(getString("1".equals(AppConfig.SMS_Ability) ? R.string.forget_top_email_login_content : R.string.forget_top_login_without_email));

        // The phone tab is shown only when AppConfig.SMS_Ability is "1", so without SMS only email
        // recovery can be reached.
        binding.tvForgetPhone.setVisibility("1".equals(AppConfig.SMS_Ability) ? View.VISIBLE : View.GONE);

        binding.tvForgetPhone.setOnClickListener(view -> onPhoneTabClicked(view));

        binding.tvForgetCommit.setOnClickListener(view -> onCommitClicked(view));


    }


    /**
     * Picks a starting country index from the AppDict app-flavor checks, leaving 0 when none
     * match. The checks run in order, so when several are true the last match sets the index.
     */
    public final void setDefaultCountry() {
        int defaultIdx = 0;
        if (AppDict.isPILIP()) {
            defaultIdx = 160;
        }
        if (AppDict.isUWash()) {
            defaultIdx = 94;
        }
        if (AppDict.isLavax() || AppDict.isMultihousing() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()) {
            defaultIdx = 131;
        }
        //Colombia
        if (AppDict.isLavanti() || AppDict.isProntopayColombia()) {
            defaultIdx = 44;
        }
        //chile
        if (AppDict.isProntopayChile() || AppDict.isActivPay())
            defaultIdx = 41;
        //peru
        if (AppDict.isProntopayPeru() || AppDict.isSerfacPay())
            defaultIdx = 159;

        // The picked index is applied only when this size check passes; otherwise the field
        // defaults of index 0 and code 1 remain.
        if (countryList.size() >= defaultIdx - 1) {
            mCountryIndex = defaultIdx;
            binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countryList.get(mCountryIndex)).getShort_code());
            binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countryList.get(mCountryIndex)).getCode());
            mCountryCode = Integer.parseInt(((country_info_model) countryList.get(mCountryIndex)).getCode());
            mCountryShortCode = ((country_info_model) countryList.get(mCountryIndex)).getShort_code();
        }

    }

    /**
     * Builds the initial screen: text, the sign-up link and the country list. It then calls
     * bindListeners, whose settings take the place of some of the text set here.
     */
    public final void initViews() {

        binding.includeTop.imgSigninBack.setContentDescription(getString(R.string.accessibility_back_the_last_page));
        binding.includeTop.imgSigninBack.setOnClickListener(view -> onBackClicked(view));

        // Starts each screen with no countdown to resume.
        AppConfig.verifyCodeEndTime = 0L;

        binding.includeTop.tvSigninWel.setText(getString(R.string.forget_top_email_title));

        binding.includeTop.tvSigninWelConent.setText(getString(R.string.forget_top_email_login_content));

        String signUpText = getString(R.string.login_have_account);
        String clickString = getString(R.string.login_signup);
        // The link text must occur inside the full sentence; indexOf gives the span's start, and
        // start plus the link's length gives its end.
        int start = signUpText.indexOf(clickString);
        int end = start + clickString.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(signUpText);
        spannableStringBuilder.setSpan(new ClickableLinkSpan(registerClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvForgetHaveAccount.setText(spannableStringBuilder);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        binding.tvForgetHaveAccount.setMovementMethod(LinkMovementMethod.getInstance());

        binding.tvForgetEtphone.setText(getString(R.string.reset_phone_num));

        binding.includeEmail.tvEmail.setText(getString(R.string.reset_email));


        String jsonString = Utils.getJson("country.json");
        Type listType = new TypeToken<List<country_info_model>>() {
        }.getType();
        // Gson fills the list with country_info_model objects through the TypeToken, and
        // setDefaultCountry reads it right after.
        countryList = new Gson().fromJson(jsonString, listType);
        setDefaultCountry();

        bindListeners();
    }


    /**
     * Opens registration with the "click" flag and finishes this screen.
     */
    public View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ForgerActivityV8.this, RegistrationActivityV8.class);
            intent.putExtra("flag","click");
            startActivity(intent);
            finish();
        }
    };

    /**
     * Link span that hands taps to the given listener and draws the link in the login click color
     * without an underline.
     */
    public class ClickableLinkSpan extends ClickableSpan
    {
        public final View.OnClickListener clickListener;

        public ClickableLinkSpan(View.OnClickListener onClickListener)
        {
            clickListener = onClickListener;
        }

        @Override
        public void onClick(View view)
        {
            clickListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.login_text_click_color));
            ds.setUnderlineText(false);
        }
    }

    //EVENT: forgot password
    public final void logForgotPasswordEvent(String sendType, String sendValue) {
        ForgotPasswordReq forgotPasswordReq = new ForgotPasswordReq();
        forgotPasswordReq.setSendType(sendType);
        forgotPasswordReq.setSendValue(sendValue);
        MyApplication.mFirebaseAnalyticsUtil.logEvent("Login_ForgotPasswords", forgotPasswordReq);
    }

    /**
     * Sends a success or failure login event with the login type "kiosoft"; statusCode is null
     * when the request failed before any response arrived.
     */
    public final void logLoginEvent(boolean success, String statusCode, String phone) {
        LoginReq loginReq = new LoginReq();
        loginReq.setStatusCode(statusCode);
        loginReq.setPhone(phone);
        loginReq.setLoginType("kiosoft");

        if (success) {
            MyApplication.mFirebaseAnalyticsUtil.logEvent("Login_Successful", loginReq);
        } else {
            MyApplication.mFirebaseAnalyticsUtil.logEvent("Login_Failed", loginReq);
        }
    }

    /**
     * Shows a one-button tip. On cancel it goes to sign-in, clearing the task, but only if an
     * email reset was sent, so the same dialog serves both as the error tip and as the email
     * success tip.
     */
    public final void showTipDialog(String title, String body) {

        TipDialog.Companion.onShow(ForgerActivityV8.this, 1, title, body, activity.getString(R.string.dialog_ok), null, new DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                if (isEmailSuccess) {
                    Intent intent = SignInActivityV8.getCallingIntent(ForgerActivityV8.this);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Switches the tab look and which inputs are visible. It also resets isEmailSuccess, so an
     * earlier success cannot trigger the redirect to sign-in.
     */
    public final void switchToTab(boolean email) {
        isEmailMode = email;
        isEmailSuccess = false;
        if (email) {
            binding.tvForgetEmail.setBackground(getResources().getDrawable(R.drawable.bg_enter_forgrt_type));
            binding.tvForgetEmail.setTextColor(getResources().getColor(R.color.com_btn_text_color));
            binding.tvForgetPhone.setBackground(null);
            binding.tvForgetPhone.setTextColor(getResources().getColor(R.color.com_btn_not_sel_text_color));
            binding.includeEmail.getRoot().setVisibility(View.VISIBLE);
            binding.tvForgetEtphone.setVisibility(View.GONE);
            binding.includeSelectCountry.getRoot().setVisibility(View.GONE);
        } else {
            binding.tvForgetPhone.setBackground(getResources().getDrawable(R.drawable.bg_enter_forgrt_type));
            binding.tvForgetPhone.setTextColor(getResources().getColor(R.color.com_btn_text_color));
            binding.tvForgetEmail.setBackground(null);
            binding.tvForgetEmail.setTextColor(getResources().getColor(R.color.com_btn_not_sel_text_color));
            binding.includeEmail.getRoot().setVisibility(View.GONE);
            binding.tvForgetEtphone.setVisibility(View.VISIBLE);
            binding.includeSelectCountry.getRoot().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs after the first successful phone send. Adding sitecode to the shared params means only
     * the resends made from the dialog carry it.
     */
    public final void onSendCodeSuccess() {
        ProgressDialogLoading.dismiss();
        params.put("sitecode", AppConfig.SITE_CODE);
        AppConfig.SEND_VERIFY_PHONE = mPhoneNumber;
        showVerifyCodeDialog(null);
    }

    /**
     * Shows a new code dialog, first removing any one already registered under
     * EnterVerfyCodeDialog.TAG so that two never stack. Every shown caller passes a null errorTip.
     */
    public final void showVerifyCodeDialog(String errorTip) {

        String message;

        // The message shows the phone field's text as it appears on screen, formatting included,
        // not mPhoneNumber.
        message = String.format(getString(R.string.register_verify_confirm_code), binding.includeSelectCountry.tvEdtSigninPhone.getText().toString());

        fm = getSupportFragmentManager();

        enterVerfyDialog = (EnterVerfyCodeDialog) fm.findFragmentByTag(EnterVerfyCodeDialog.TAG);

        if (enterVerfyDialog != null) {

            fm.beginTransaction().remove(enterVerfyDialog).commitAllowingStateLoss();
        }
        // The countdown starts from remainingSeconds, which must already be set by the send reply
        // or by the resume branch in sendVerificationCode.
        enterVerfyDialog = EnterVerfyCodeDialog.newInstance(getString(R.string.register_verify_title), message, errorTip, remainingSeconds);

        enterVerfyDialog.setOnButtonOkClickListener(new EnterVerfyCodeDialog.OnButtonOkClickListener() {

            @Override
            public void onButtonOkClicked(String verifyCode) {

                // Codes shorter than 4 characters are rejected on the device, without a request.
                if (verifyCode.length() < 4) {
                    ProgressDialogLoading.dismiss();
                    showTipDialog(getString(R.string.incorrect_code), "");
                    return;
                }

                // Which request confirmPhoneCode sends depends on whether a user is already signed
                // in.
                confirmPhoneCode(verifyCode);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        enterVerfyDialog.setOnButtonCancelClickListener(new EnterVerfyCodeDialog.OnButtonCancelClickListener() {
            @Override
            public void onButtonCancelClicked() {

                if (enterVerfyDialog.isShowing()) {

                    enterVerfyDialog.dismiss();
                }
            }
        });

        // A resend reuses the stored params; because isResend is set and the dialog is showing,
        // sendCodeCallback only restarts the timer.
        enterVerfyDialog.setOnSendCodeClickListener(new EnterVerfyCodeDialog.OnSendCodelClickListener() {
            @Override
            public void onSendCodeClicked() {
                ProgressDialogLoading.show(activity);
                isResend = true;
                WbApiModule.sendForgotPassWordCode(sendCodeCallback, params);

            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so the cancel button is the
        // only way to leave it.
        enterVerfyDialog.setCancelable(false);
        if (enterVerfyDialog.isShowing()) {
            enterVerfyDialog.dismiss();
        }
        enterVerfyDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert_qr);
        enterVerfyDialog.show(fm, SrcInputDialog.TAG);
    }

    /**
     * Validates the active tab's input, builds the request map and sends it, or reopens the code
     * dialog with the time left when the same number already has a running countdown.
     */
    public final void sendVerificationCode() {

        HashMap<String, String> params = new HashMap<>();
        // Adds a "language" value only for the four listed language codes; for any other code the
        // key is left out.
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
            default:
                break;
        }

        if (isEmailMode) {

            String email = binding.includeEmail.edtEmail.getText().toString();

            if (!Validation.isValidEmail(email)) {

                showTipDialog(getString(R.string.request_service_prompt_email), "");
                return;
            }

            logForgotPasswordEvent("email", email);
            params.put("send_type", "email");
            params.put("email", email);
            // Stored so the resend path and onSendCodeSuccess work on the same map.
            this.params = params;

            ProgressDialogLoading.show(activity);
            WbApiModule.sendForgotPassWordCode(sendCodeCallback, params);


        } else {

            String phoneNumber = binding.includeSelectCountry.tvEdtSigninPhone.getText().toString();

            // An empty field stays empty, so the empty-number check below catches it.
            if (phoneNumber.isEmpty()) {
                phoneNumber = "";
            } else {
                phoneNumber = StrUtils.getPhoneNum(phoneNumber);
            }

            mPhoneNumber = phoneNumber;
            // For this calling code the number is reduced further by StrUtils.getPhoneNumPH.
            if (mCountryCode == 63) {
                mPhoneNumber = StrUtils.getPhoneNumPH(phoneNumber);
            }
            if (mPhoneNumber.length() == 0) {

                showTipDialog(getString(R.string.register_tip_enter_phone), "");
                return;
            }

            // Calling code 1 needs exactly 10 digits, while code 62 needs at least 9; other codes
            // get no length check.
            if (mCountryCode == 1 && mPhoneNumber.length() != 10) {
                showTipDialog(getString(R.string.register_tip_phone_valid), "");
                return;
            } else if (mCountryCode == 62) {
                if (mPhoneNumber.length() < 9) {
                    showTipDialog(getString(R.string.reg_form_frag_must_enter_10nums), "");
                    return;
                }
            }
            logForgotPasswordEvent("phone", mPhoneNumber);

            // The progress dialog is shown before the resume check, so the resume branch must
            // dismiss it itself.
            ProgressDialogLoading.show(activity);

            params.put("send_type", "phone");
            params.put("country_code", String.valueOf(mCountryCode));
            params.put("country", mCountryShortCode);
            params.put("phone", mPhoneNumber);

            this.params = params;
            // Reuse the running countdown if a code was already sent to this number
            if (AppConfig.SEND_VERIFY_PHONE.equals(mPhoneNumber) && AppConfig.verifyCodeEndTime != 0) {

                // Milliseconds left on the stored countdown; 30500 ms becomes 30 seconds after
                // integer division, and a result of zero or less means the countdown expired and a
                // new code is requested.
                Long mTime = AppConfig.verifyCodeEndTime - System.currentTimeMillis();
                if (mTime > 0) {
                    remainingSeconds = (int) (mTime / 1000);
                    ProgressDialogLoading.dismiss();
                    showVerifyCodeDialog(null);
                } else {
                    WbApiModule.sendForgotPassWordCode(sendCodeCallback, params);
                }
            } else {
                WbApiModule.sendForgotPassWordCode(sendCodeCallback, params);
            }

        }

    }

    /**
     * Handles the shell key fetch that follows a phone-code login when location encryption is on.
     * Only after this reply is the login logged and the main screen opened.
     */
    public final Callback shellKeyCallback = new Callback<ShellKeyResponse>() {
        @Override
        public void onResponse(Call<ShellKeyResponse> call, Response<ShellKeyResponse> response) {
            int code = response.code();
            ProgressDialogLoading.dismiss();
            String errMsg = Utils.getErrorFromResponse(response);
            if (code == 200) {

                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                    // The in-memory key has its newlines removed, while ConfigManager below
                    // receives the message as the server sent it.
                    AppConfig.SHELL_KEY = response.body().getMessage().replace("\n", "");
                } else {
                    AppConfig.SHELL_KEY = "";
                }
                if (response.body() != null && !TextUtils.isEmpty(response.body().getEncrypted())) {
                    AppConfig.SHELL_KEY_ENCRYPT = response.body().getEncrypted();
                } else {
                    AppConfig.SHELL_KEY_ENCRYPT = "";
                }

                ConfigManager.saveShellKey(response.body().getMessage(), response.body().getEncrypted());
                logLoginEvent(true, String.valueOf(code), mPhoneNumber);
                navigateToMainScreen();
            } else {
                logLoginEvent(false, String.valueOf(code), mPhoneNumber);
                // Without a server error text the time-out string is shown, and the user stays on
                // this screen.
                TipDialog.Companion.onShow(ForgerActivityV8.this, ForgerActivityV8.this, 1, TextUtils.isEmpty(errMsg) ? getString(R.string.time_out) : errMsg, "", getString(R.string.dialog_ok), null, null, null);
            }
        }

        @Override
        public void onFailure(Call<ShellKeyResponse> call, Throwable t) {
            ProgressDialogLoading.dismiss();
            logLoginEvent(false, null, mPhoneNumber);
            TipDialog.Companion.onShow(ForgerActivityV8.this, ForgerActivityV8.this, 1, getString(R.string.err_get_shell_key), "", getString(R.string.dialog_ok), null, null, null);

        }
    };


    /**
     * Checks connectivity, then picks the request. With no AppConfig.USER_ID the code is used to
     * log in by phone; otherwise it is confirmed for a password reset, and that reply goes to
     * confirmPhoneCallback.
     */
    public final void confirmPhoneCode(String code) {


        if (!Utils.isNetworkAvailable(this)) {
            showNoInternetDialog();
            return;
        } else {

            if ("".equals(AppConfig.USER_ID)) {

                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", mPhoneNumber);
                params.put("verify_code", code);
                params.put("country_code", mCountryCode + "");

                ProgressDialogLoading.show(activity);

                WbApiModule.loginByPhoneCode(params, new Callback<AccountInfo>() {
                    @Override
                    public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {

                        int code = response.code();

                        AccountInfo data = response.body();

                        // A 200 reply with an empty body counts as a failure and goes to the else
                        // branch.
                        if (code == 200 && data != null) {


                            AppConfig.USER_PHONE = data.getPhone();
                            AppConfig.USER_ID = data.getUserId();
                            AppConfig.ACCOUNT_NO = data.getAccountNo();
                            AppConfig.ACCOUNT_BALANCE = data.getAccountBalance();
                            AppConfig.USER_TOKEN = data.getToken();
                            AppConfig.USER_NAME = data.getEmail();
                            AppConfig.AUTO_REFILL = data.getAutoRefill();
                            AppConfig.IS_GET_BONUS = data.getBonus();
                            AppConfig.REFERRING = data.getReferring();
                            AppConfig.REFERRED = data.getReferred();
                            AppConfig.AMOUNT_REFERRED = data.getAccountReferred();
                            AppConfig.CARD_NO = data.getCardNo();
                            AppConfig.CARD_BALANCE = data.getCardBalance();
                            // THIRD_BOARD is always set to "0" on this login path, whatever the
                            // account data holds.
                            AppConfig.THIRD_BOARD = "0";
                            ConfigManager.saveUserLevel(data.getUserLevel());
                            ConfigManager.savePublicKey(data.getPublicKey());
                            ConfigManager.saveUserInfo();
                            // When location encryption is "1", navigation waits for
                            // shellKeyCallback. Otherwise the login is logged with the status from
                            // the body, and the main screen opens now.
                            if (AppConfig.LOCATION_ENCRYPTION.equals("1")) {
                                WbApiModule.getShellKey(shellKeyCallback);

                            } else {
                                logLoginEvent(true, data.getStatus(), mPhoneNumber);
                                navigateToMainScreen();
                            }
                        } else {
                            logLoginEvent(false, String.valueOf(code), mPhoneNumber);
                            ProgressDialogLoading.dismiss();
                            String errMsg = Utils.getErrorFromResponse(response);
                            if (!TextUtils.isEmpty(errMsg)) {
                                showTipDialog(errMsg, "");
                            } else {
                                showNoInternetDialog();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountInfo> call, Throwable t) {
                        ProgressDialogLoading.dismiss();
                        logLoginEvent(false, null, mPhoneNumber);
                        showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
                        t.printStackTrace();
                    }
                });


            } else {

                HashMap<String, String> params = new HashMap<>();

                // This request names the field "lang", not "language", and uses the same values as
                // sendVerificationCode.
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        params.put("lang", "1");
                        break;
                    case "fr":
                        params.put("lang", "2");
                        break;
                    case "in":
                        params.put("lang", "4");
                        break;
                    case "es":
                        params.put("lang", "5");
                        break;
                    default:
                        break;
                }
                params.put("mobile", mPhoneNumber);
                params.put("verify_code", "" + code);
                params.put("country_code", "" + mCountryCode);

                ProgressDialogLoading.show(activity);
                WbApiModule.confirmPhoneCode(confirmPhoneCallback, params);

            }
        }
    }

    /**
     * Handles the reset-code confirmation. A non-empty data string from the server opens the reset
     * screen with it; an empty one shows the server error, or shows nothing when there is no error
     * text.
     */
    public Callback confirmPhoneCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String errMsg = Utils.getErrorFromResponse(response);
            if (code == 200) {
                ProgressDialogLoading.dismiss();

                ConfirmPhoneCodeResponse confirmPhoneCodeResponse = (ConfirmPhoneCodeResponse) response.body();
                if (TextUtils.isEmpty(confirmPhoneCodeResponse.getData())) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showTipDialog(errMsg, "");
                    }
                } else {

                    // Cleared before startActivity so that the onPause this triggers keeps
                    // KS_API_UUID for ResetActivityV8.
                    clearApiUuidOnPause = false;
                    Intent intent = new Intent(ForgerActivityV8.this, ResetActivityV8.class);
                    // The server's data string is passed as "encryptDate", and the number goes
                    // under both "phoneNum" and "phone".
                    intent.putExtra("encryptDate", confirmPhoneCodeResponse.getData());
                    intent.putExtra("phoneNum", mPhoneNumber);
                    intent.putExtra("phone", mPhoneNumber);
                    startActivity(intent);
                    finish();
                }
            } else {
                ProgressDialogLoading.dismiss();
                if (!TextUtils.isEmpty(errMsg)) {
                    showTipDialog(errMsg, "");
                } else {
                    showNoInternetDialog();

                }
            }

        }

        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            t.printStackTrace();
        }
    };

    /**
     * Records that the user left through back before closing. It calls super.onBackPressed
     * directly, because calling the overridden onBackPressed would loop back here.
     */
    public final void onBackAction() {
        SharedPreferencesUtils.putBoolean(this, "from_sign_out", true);
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * The binding must be inflated and set as the content before initViews, which reads views
     * through it; activity is set first for later dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityForgetPassv8Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ButterKnife.bind(this);

        activity = this;
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any countdown when the screen is destroyed, so it cannot be resumed from another
        // visit.
        AppConfig.verifyCodeEndTime = 0L;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears AppConfig.KS_API_UUID on every pause except the one caused by opening the reset
        // screen.
        if (clearApiUuidOnPause) {
            AppConfig.KS_API_UUID = "";
        }

    }

    /**
     * Applies the "(123) 456-7890" layout live for calling code 1 and keeps mPhoneNumber in step
     * with the field for every country.
     */
    public class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Formatting happens only for calling code 1; other countries keep the digits exactly
            // as typed.
            if (mCountryCode == 1) {

                int length = s.toString().length();

                //if delete
                if (count == 0) {
                    if (length == 5) {
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(s.subSequence(1, 4));
                    }
                    if (length == 10) {
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(s.subSequence(0, 9));
                    }
                }

                //if add
                if (count == 1) {

                    if (length == 4) {
                        String head = s.subSequence(0, 3).toString();
                        String lastDigit = s.subSequence(3, length).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("(" + head + ") " + lastDigit);
                    }
                    if (length == 10) {
                        String head = s.subSequence(0, 9).toString();
                        String lastDigit = s.subSequence(9, length).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(head + "-" + lastDigit);
                    }
                }


            }

            // Runs for every change, including those caused by the setText calls above, so
            // mPhoneNumber always follows the field's current text through StrUtils.getPhoneNum.
            mPhoneNumber = StrUtils.getPhoneNum(binding.includeSelectCountry.tvEdtSigninPhone.getText().toString().trim());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Uses the server error title with the refill message text; any callback here that has no
     * error message from the server shows this tip.
     */
    public final void showNoInternetDialog() {
        showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
    }


}
