/*
 * Runs a password-reset screen for an account whose email, mobile number and country code arrive
 * in the launching intent. The user picks the email or phone tab and must re-enter exactly those
 * values before the screen asks the server, through WbApiModule, to send a reset code. Email mode
 * ends in a success dialog that leads home. Phone mode opens a code-entry dialog, confirms the
 * typed code with a second request, and on a non-empty answer opens AccountResetConfirmActivityV8.
 * Retrofit callbacks drive each step after a request and reach the activity's fields through small
 * static helpers. The phone countdown end time and last-sent number live in AppConfig, so
 * reopening for the same number reuses the remaining wait.
 */
package com.evvolin.kiosoft2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.databinding.ActivityAccountResetPasswordv8Binding;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback;
import com.evvolin.kiosoft2.models.ConfirmPhoneCodeResponse;
import com.evvolin.kiosoft2.models.ForgetPassCodeResponse;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.AppDict;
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

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountResetPasswordActivityV8 extends AppCompatActivity {
    ActivityAccountResetPasswordv8Binding binding;
    private FragmentManager fragmentManager;
    Activity activity;

    public static final int REDIRECT_FROM_ORIGINAL_NEW_USER = 1;
    private boolean isEmailTab = true;
    private int selectedCountryIndex = 0;

    /**
     * Raw list of country_info_model entries parsed from country.json in initViews; indices here
     * are the positions used by the country popup and by selectedCountryIndex.
     */
    private List countryList;
    private int countryCode = 1; // default US
    private String countryShortCode = "";
    private String phoneNumber = "";
    private String userCountry, userMobile, email;
    /**
     * Country code passed in the intent (1 when absent); phone requests are refused unless the
     * current countryCode still equals it.
     */
    private int initialCountryCode = 1;

    private boolean isEmailMode = true;
    private boolean shouldExit = false;

    /**
     * Parameters of the last successful-looking send, kept so the resend link can repeat the same
     * request; onCodeRequestSuccess adds "sitecode" to this same map.
     */
    private HashMap requestParams;

    /**
     * Current code-entry dialog; null until showVerifyCodeDialog first runs, so code that touches
     * it outside that dialog's own listeners checks for null first.
     */
    private EnterVerfyCodeDialog verifyCodeDialog;
    /**
     * Set to true by a resend and to false by a fresh commit or a first successful phone send.
     */
    private boolean isSending = false;


    public static int ONE_MINUTE = 1 * 60 * 1000;
    public static int MILLISECOND = 200;
    /**
     * Seconds handed to the code dialog's timer; set from the server's remaining seconds or from
     * the time left until AppConfig.verifyCodeEndTime.
     */
    private int countdownSeconds = 60;


    /**
     * Each static helper below reads or writes one field of the given instance or forwards to one
     * instance method; the anonymous listeners and Retrofit callbacks reach the activity's state
     * through them.
     */
    private static int getSelectedCountryIndex(AccountResetPasswordActivityV8 owner) {
        return owner.selectedCountryIndex;
    }

    private static void setSending(AccountResetPasswordActivityV8 owner, boolean sending) {
        owner.isSending = sending;
    }

    private static void setCountryCode(AccountResetPasswordActivityV8 owner, int code) {
        owner.countryCode = code;
    }

    private static void setCountryShortCode(AccountResetPasswordActivityV8 owner, String shortCode) {
        owner.countryShortCode = shortCode;
    }

     static void setPhoneNumber(AccountResetPasswordActivityV8 owner, String number) {
        owner.phoneNumber = number;
    }

    private static void setCountdownSeconds(AccountResetPasswordActivityV8 owner, int seconds) {
        owner.countdownSeconds = seconds;
    }

    private static void setShouldExit(AccountResetPasswordActivityV8 owner, boolean exit) {
        owner.shouldExit = exit;
    }

    private static void setSelectedCountryIndex(AccountResetPasswordActivityV8 owner, int index) {
        owner.selectedCountryIndex = index;
    }

    private static void hideKeyboardFor(AccountResetPasswordActivityV8 owner, View view) {
        owner.hideKeyboard(view);
    }

    private static boolean blockNonDigit(AccountResetPasswordActivityV8 owner, String text) {
        return owner.isSingleNonDigit(text);
    }

    private static void showErrorDialog(AccountResetPasswordActivityV8 owner, String title, String message) {
        owner.showTipDialog(title, message);
    }

    private static void triggerNoInternetDialog(AccountResetPasswordActivityV8 owner) {
        owner.showNoInternetDialog();
    }

    private static void triggerCodeRequestSuccess(AccountResetPasswordActivityV8 owner) {
        owner.onCodeRequestSuccess();
    }

    private static void triggerConfirmPhoneCode(AccountResetPasswordActivityV8 owner, String code) {
        owner.confirmPhoneCode(code);
    }

    private static EnterVerfyCodeDialog getVerifyCodeDialog(AccountResetPasswordActivityV8 owner) {
        return owner.verifyCodeDialog;
    }

    private static boolean isEmailModeOf(AccountResetPasswordActivityV8 owner) {
        return owner.isEmailMode;
    }

    private static Activity getActivity(AccountResetPasswordActivityV8 owner) {
        return owner.activity;
    }

    private static int getCountryCode(AccountResetPasswordActivityV8 owner) {
        return owner.countryCode;
    }

    private static String getPhoneNumber(AccountResetPasswordActivityV8 owner) {
        return owner.phoneNumber;
    }

    private static int getCountdownSeconds(AccountResetPasswordActivityV8 owner) {
        return owner.countdownSeconds;
    }

    private static boolean shouldExitOf(AccountResetPasswordActivityV8 owner) {
        return owner.shouldExit;
    }


    private void onEmailTabClick(View view) {
        switchLoginType(true);

    }

    private void onPhoneTabClick(View view) {
        switchLoginType(false);


    }

    /**
     * Without a network the request is skipped and only the no-internet tip is shown; otherwise a
     * new send starts, so isSending is reset to mark it as a first send rather than a resend.
     */
    private void onCommitClick(View view) {
        if (!Utils.isNetworkAvailable(AccountResetPasswordActivityV8.this)) {
            showNoInternetDialog();
        } else {
            this.isSending = false;
            sendForgotPasswordCode();
        }
    }

    /**
     * Leaves the reset flow by opening the account screen with the "click" flag and finishing this
     * activity, so Back does not return here.
     */
    private void onBackToAccountClick(View view) {
        Intent intent = new Intent(AccountResetPasswordActivityV8.this, MyAccountActivityV8.class);
        intent.putExtra("flag", "click");
        startActivity(intent);
        AccountResetPasswordActivityV8.this.finish();
    }

    // resend code click
    private void onResendCodeClick() {
        // Repeats the last send using requestParams exactly as stored; the progress dialog is
        // dismissed again by sendCodeCallback.
        this.isSending = true;
        ProgressDialogLoading.show(AccountResetPasswordActivityV8.this);
        WbApiModule.sendForgotPassWordCode(sendCodeCallback, requestParams);
    }

    /**
     * Only reached from the code dialog's cancel listener, so verifyCodeDialog has already been
     * assigned when this runs.
     */
    private void dismissVerifyCodeDialog() {
        if (this.verifyCodeDialog.isShowing()) {
            this.verifyCodeDialog.dismiss();
        }
    }

    /**
     * Kept as a field so initViews can attach it to the clickable span in the "back to account"
     * sentence.
     */
    private final View.OnClickListener backClickListener = this::onBackToAccountClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.col01));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = ActivityAccountResetPasswordv8Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = AccountResetPasswordActivityV8.this;
        // These intent values are the reference the user's input is checked against in
        // sendForgotPasswordCode and also prefill the fields in initViews.
        initialCountryCode = getIntent().getIntExtra("countryCode", 1);
        userCountry = getIntent().getStringExtra("userCountry");
        userMobile = getIntent().getStringExtra("userMobile");
        email = getIntent().getStringExtra("email");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared countdown end time so a later visit to this screen sends a new code
        // instead of reusing an old wait.
        AppConfig.verifyCodeEndTime = 0L;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Span that forwards taps to a listener and draws its text in the link color with no
     * underline; LinkMovementMethod must be set on the TextView for taps to reach onClick.
     */
    private class LinkClickSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        LinkClickSpan(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(AccountResetPasswordActivityV8.this.getResources().getColor(R.color.login_text_click_color));
            ds.setUnderlineText(false);
        }
    }

    // Listeners setup
    private void setupListeners() {
        // Country picker popup
        binding.includeSelectCountry.tvLoginPhoneArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboardFor(AccountResetPasswordActivityV8.this, v);
                // Hides the keyboard first so the country popup is not covered, then opens it
                // anchored to the email tab with the current index preselected.
                CommmonPopWindow.showPhone(AccountResetPasswordActivityV8.this, binding.tvForgetEmail, AccountResetPasswordActivityV8.getSelectedCountryIndex(AccountResetPasswordActivityV8.this), AccountResetPasswordActivityV8.this.countryList, new CommmonPopWindow.UserClickListener() {
                    @Override
                    public void getUserPosition(int pos) {
                        // A new country invalidates any pending code: clearing the last-sent
                        // number and the end time makes the next commit send a new request instead
                        // of reopening the dialog.
                        AppConfig.SEND_VERIFY_PHONE = "";
                        setSelectedCountryIndex(AccountResetPasswordActivityV8.this, pos);
                        setCountryShortCode(AccountResetPasswordActivityV8.this, ((country_info_model) countryList.get(pos)).getShort_code());
                        setCountryCode(AccountResetPasswordActivityV8.this, Integer.parseInt(((country_info_model) countryList.get(pos)).getCode()));
                        binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countryList.get(pos)).getShort_code());
                        binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countryList.get(pos)).getCode());
                        // The old number belongs to the previous country, so the field is cleared;
                        // this also runs the format watcher on an empty string.
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("");
                        AppConfig.verifyCodeEndTime = 0L;
                    }

                    @Override
                    public void onDismissL() {
                    }
                });
            }
        });

        // Phone input filter (block non-digit) and watcher
        binding.includeSelectCountry.tvEdtSigninPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a one-character insertion that is not 0 to 9 is dropped (returning an empty
                // string); null keeps the source as typed, and empty or longer sources such as
                // pastes are not checked here.
                if (blockNonDigit(AccountResetPasswordActivityV8.this, source.toString())) {
                    return "";}
                return null;
            }
        }});

        binding.includeSelectCountry.tvEdtSigninPhone.addTextChangedListener(new PhoneFormatWatcher());

        // tabs
        binding.tvForgetEmail.setOnClickListener(this::onEmailTabClick);
        // Runs after initViews set the default header text, so this choice wins; when SMS_Ability
        // is not "1" the phone tab is hidden and the email-only wording is shown.
        binding.includeTop.tvSigninWelConent.setText("1".equals(AppConfig.SMS_Ability) ? getString(R.string.account_forget_top_email_content) : getString(R.string.account_forget_top_email_content_without_sms));
        binding.tvForgetPhone.setVisibility("1".equals(AppConfig.SMS_Ability) ? View.VISIBLE : View.GONE);
        binding.tvForgetPhone.setOnClickListener(this::onPhoneTabClick);
        binding.tvForgetCommit.setOnClickListener(this::onCommitClick);
    }

    /**
     * Picks a starting list index per app flavor from AppDict, later checks overriding earlier
     * ones, then shows that entry's short code and dialing code.
     */
    private void setDefaultCountry() {
        int defIndex = AppDict.isPILIP() ? 160 : 0;
        if (AppDict.isUWash()) defIndex = 94;
        if (AppDict.isLavax() || AppDict.isMultihousing() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()) defIndex = 131;
        if (AppDict.isLavanti() || AppDict.isProntopayColombia()) defIndex = 44;
        if (AppDict.isProntopayChile() || AppDict.isActivPay()) defIndex = 41;
        if (AppDict.isProntopayPeru() || AppDict.isSerfacPay()) defIndex = 159;
        // The entry is applied only when this size check passes; initViews later overwrites the
        // displayed text with intent values, but countryShortCode keeps the value set here.
        if (this.countryList.size() >= defIndex - 1) {
            this.selectedCountryIndex = defIndex;
            binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countryList.get(defIndex)).getShort_code());
            binding.includeSelectCountry.tvLoginPhoneCode.setText(((country_info_model) countryList.get(defIndex)).getCode());
            this.countryShortCode = ((country_info_model) countryList.get(defIndex)).getShort_code();
        }
    }

    // Initialize views/state
    private void initViews() {
        // The back arrow is hidden, so the span link built below is the way out of this screen
        // besides system Back.
        binding.includeTop.imgSigninBack.setVisibility(View.GONE);
        binding.includeTop.tvSigninWel.setText(getString(R.string.reset_top_title));
        binding.includeTop.tvSigninWelConent.setText(getString(R.string.account_forget_top_email_content));
        AppConfig.verifyCodeEndTime = 0L;

        String backStr = getString(R.string.manage_account_reset_back);
        String clickStr = getString(R.string.manage_account_reset_back_click);
        // clickStr must occur inside backStr: indexOf returns -1 otherwise and setSpan rejects a
        // negative start.
        int start = backStr.indexOf(clickStr);
        int end = start + clickStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(backStr);
        builder.setSpan(new LinkClickSpan(backClickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvForgetHaveAccount.setText(builder);
        binding.tvForgetHaveAccount.setMovementMethod(LinkMovementMethod.getInstance());

        binding.tvForgetEtphone.setText(getString(R.string.reset_phone_num));
        binding.includeEmail.tvEmail.setText(getString(R.string.reset_email));

        // Gson needs the TypeToken to know the list element type; the result is stored in the raw
        // countryList field and cast back to country_info_model at each use.
        String jsonText = Utils.getJson("country.json");
        Type listType = new TypeToken<List<country_info_model>>() {
        }.getType();
        countryList = new Gson().fromJson(jsonText, listType);
        setDefaultCountry();
        // Listeners are attached before the fields are prefilled, so the setText calls below
        // already pass through the input filters and the format watcher, which sets phoneNumber.
        setupListeners();

        // Intent values replace the default country on screen, and countryCode becomes the
        // intent's code; the stored number is shown formatted only for code 1.
        binding.includeSelectCountry.tvLoginPhoneArea.setText(userCountry);
        binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + initialCountryCode);
        countryCode = initialCountryCode;
        if (1 == countryCode) {
            binding.includeSelectCountry.tvEdtSigninPhone.setText(StrUtils.formatUSAPhoneNumber(userMobile));
        } else {
            binding.includeSelectCountry.tvEdtSigninPhone.setText(userMobile);
        }
        binding.includeEmail.edtEmail.setText(email);
    }


    /**
     * Returns true only for a string of exactly one character that is not an ASCII digit; null,
     * empty and multi-character input give false so the filter lets them through.
     */
    private boolean isSingleNonDigit(String str) {
        if (str == null || str.length() != 1) return false;
        return !("0".equals(str) || "1".equals(str) || "2".equals(str) || "3".equals(str) || "4".equals(str) || "5".equals(str) || "6".equals(str) || "7".equals(str) || "8".equals(str) || "9".equals(str));
    }

    // Phone formatting watcher: formats US numbers as "(xxx) xxx-xxxx" and keeps the digits in phoneNumber
    private class PhoneFormatWatcher implements TextWatcher {
        private PhoneFormatWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Formatting runs only while countryCode is 1; count is how many characters were just
            // inserted, so 0 means a deletion and 1 a single typed digit.
            if (getCountryCode(AccountResetPasswordActivityV8.this) == 1) {
                int len = s.toString().length();
                // Deletion cases: removing the space from "(123) " leaves "(123)" (length 5),
                // rebuilt as "123"; deleting the last digit of "(123) 456-7" leaves "(123) 456-"
                // (length 10), cut to "(123) 456".
                if (count == 0) {
                    if (len == 5) {
                        CharSequence seq = s.subSequence(1, 4);
                        AccountResetPasswordActivityV8.this.binding.includeSelectCountry.tvEdtSigninPhone.setText(seq);
                    }
                    if (len == 10) {
                        CharSequence seq = s.subSequence(0, 9);
                        AccountResetPasswordActivityV8.this.binding.includeSelectCountry.tvEdtSigninPhone.setText(seq);
                    }
                }
                // Typing cases: "1234" (length 4) becomes "(123) 4", and "(123) 4567" (length 10)
                // becomes "(123) 456-7". setText fires this watcher again with count equal to the
                // whole new length, so the nested call skips formatting.
                if (count == 1) {
                    if (len == 4) {
                        CharSequence head = s.subSequence(0, 3);
                        CharSequence lastDigit = s.subSequence(3, len);
                        AccountResetPasswordActivityV8.this.binding.includeSelectCountry.tvEdtSigninPhone.setText("(" + head.toString() + ") " + lastDigit.toString());
                    }
                    if (len == 10) {
                        CharSequence head = s.subSequence(0, 9);
                        CharSequence lastDigit = s.subSequence(9, len);
                        AccountResetPasswordActivityV8.this.binding.includeSelectCountry.tvEdtSigninPhone.setText(head.toString() + "-" + lastDigit.toString());
                    }
                }
            }

            // Reads the field again rather than s, so after a reformat phoneNumber is derived from
            // the final text.
            AccountResetPasswordActivityV8.this.setPhoneNumber(AccountResetPasswordActivityV8.this,
                    StrUtils.getPhoneNum(binding.includeSelectCountry.tvEdtSigninPhone.getText().toString().trim()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    // Validation and forgot password flow
    private void sendForgotPasswordCode() {
        HashMap<String, String> map = new HashMap<>();
        // Maps the app language to the server's numeric code; any other language sends no
        // "language" key at all.
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                map.put("language", "1");
                break;
            case "es":
                map.put("language", "5");
                break;
            case "fr":
                map.put("language", "2");
                break;
            case "in":
                map.put("language", "4");
                break;
            default:
                break;
        }

        // Email mode: the address must be valid and equal the email passed in the intent before a
        // request is made.
        if (isEmailMode) {
            String email = binding.includeEmail.edtEmail.getText().toString();
            if (!Validation.isValidEmail(email)) {
                showTipDialog(getString(R.string.request_service_prompt_email), "");
            } else if (!this.email.equals(email)) {
                TipDialog.Companion.onShow(this, AccountResetPasswordActivityV8.this, 1, getString(R.string.account_reset_password_incorrect_email), getString(R.string.account_reset_password_incorrect_email_msg), getString(R.string.dialog_ok), null, null,null);
            } else {
                map.put("send_type", "email");
                map.put("email", email);
                this.requestParams = map;
                ProgressDialogLoading.show(getActivity(AccountResetPasswordActivityV8.this));
                WbApiModule.sendForgotPassWordCode(sendCodeCallback, map);
            }
        } else {
            String phoneRaw = binding.includeSelectCountry.tvEdtSigninPhone.getText().toString();
            // An empty field gives an empty number, which the length check below reports; for code
            // 63 the number goes through the PH helper as well.
            this.phoneNumber = phoneRaw.isEmpty() ? "" : StrUtils.getPhoneNum(phoneRaw);
            if (countryCode == 63) this.phoneNumber = StrUtils.getPhoneNumPH(phoneNumber);

            if (this.phoneNumber.length() == 0) {
                showTipDialog(getString(R.string.register_tip_enter_phone), "");
            } else if (countryCode == 1 && this.phoneNumber.length() != 10) {
                showTipDialog(getString(R.string.register_tip_phone_valid), "");
            } else {
                // Country code 62 additionally needs at least 9 digits; this returns early without
                // a request.
                if (countryCode == 62 && this.phoneNumber.length() < 9) {
                    showTipDialog(getString(R.string.reg_form_frag_must_enter_10nums), "");
                    return;
                }

                // The comparison uses the raw field converted by getPhoneNum, not the PH-adjusted
                // phoneNumber, and also requires that the country was not changed from the
                // intent's one.
                if (!this.userMobile.equals(StrUtils.getPhoneNum(phoneRaw)) || this.countryCode != this.initialCountryCode) {
                    TipDialog.Companion.onShow(this, AccountResetPasswordActivityV8.this, 1, getString(R.string.account_reset_password_incorrect_phone), getString(R.string.account_reset_password_incorrect_phone_msg), getString(R.string.dialog_ok), null, null, null);

                }
                else {
                    ProgressDialogLoading.show(getActivity(AccountResetPasswordActivityV8.this));
                    map.put("send_type", "phone");
                    map.put("country_code", String.valueOf(countryCode));
                    map.put("country", this.countryShortCode);
                    map.put("phone", this.phoneNumber);
                    this.requestParams = map;
                    // Same number with a running countdown: the saved end time decides whether to
                    // send again or just reopen the dialog.
                    if (AppConfig.SEND_VERIFY_PHONE.equals(this.phoneNumber) && AppConfig.verifyCodeEndTime != 0L) {
                        // Milliseconds left of the previous countdown; zero or less means the wait
                        // is over, so a new code is requested.
                        Long mTime = AppConfig.verifyCodeEndTime - System.currentTimeMillis();
                        if (mTime <= 0) {
                            WbApiModule.sendForgotPassWordCode(sendCodeCallback, map);
                            return;
                        }
                        // Example: 42,500 ms left gives 42 seconds for the reopened dialog's
                        // timer; the progress dialog shown above is dismissed since no request is
                        // made.
                        this.countdownSeconds = (int) (mTime / 1000);
                        ProgressDialogLoading.dismiss();
                        showVerifyCodeDialog(null);
                    } else {
                        WbApiModule.sendForgotPassWordCode(sendCodeCallback, map);
                    }
                }
            }
        }
    }

    /**
     * Shows the chosen tab and its input block; the highlighted background and text colors mark
     * the selection, and isEmailMode decides which branch sendForgotPasswordCode and
     * sendCodeCallback take.
     */
    private void switchLoginType(boolean email) {
        this.isEmailMode = email;
        // Switching tabs cancels any pending exit to sign-in from an earlier email success.
        this.shouldExit = false;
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
     * Runs after a first successful phone send: stores the sent number as the last one so a later
     * commit can reuse the countdown, then opens the code dialog.
     */
    private void onCodeRequestSuccess()
    {
        ProgressDialogLoading.dismiss();
        requestParams.put("sitecode", AppConfig.SITE_CODE);
        AppConfig.SEND_VERIFY_PHONE = phoneNumber;
        showVerifyCodeDialog(null);
    }

    /**
     * Builds a fresh code dialog each time, using countdownSeconds for its timer and the phone
     * field's current text in its message; message is an optional extra line.
     */
    private void showVerifyCodeDialog(String message)
    {
        String phoneMsg = String.format(getString(R.string.register_verify_confirm_code), binding.includeSelectCountry.tvEdtSigninPhone.getText().toString());
         fragmentManager = getSupportFragmentManager();
         verifyCodeDialog = (EnterVerfyCodeDialog) fragmentManager.findFragmentByTag(EnterVerfyCodeDialog.TAG);

        // Removes any dialog already registered under the verify dialog's tag so two copies are
        // not stacked.
        if (verifyCodeDialog != null)
            fragmentManager.beginTransaction().remove(verifyCodeDialog).commitAllowingStateLoss();

        verifyCodeDialog = EnterVerfyCodeDialog.newInstance(
                getString(R.string.register_verify_title),
                phoneMsg,
                message,
                countdownSeconds
        );

        verifyCodeDialog.setOnButtonOkClickListener(
                content -> {
                    // Codes shorter than 4 characters are rejected locally; longer ones go to
                    // confirmPhoneCode and the keyboard is toggled.
                    if (content.length() < 4) {
                        ProgressDialogLoading.dismiss();
                        showErrorDialog(AccountResetPasswordActivityV8.this, getString(R.string.incorrect_code), "");
                    } else {
                        triggerConfirmPhoneCode(AccountResetPasswordActivityV8.this, content);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }
        );
        verifyCodeDialog.setOnButtonCancelClickListener(() -> dismissVerifyCodeDialog());
        verifyCodeDialog.setOnSendCodeClickListener(() -> onResendCodeClick());
        verifyCodeDialog.setCancelable(false);
        if (verifyCodeDialog.isShowing()) {verifyCodeDialog.dismiss();}
        verifyCodeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert_qr);
        verifyCodeDialog.show(fragmentManager, SrcInputDialog.TAG);
    }

    /**
     * Confirms the typed code for the current phone number and country code; the result arrives in
     * confirmCodeCallback.
     */
    private void confirmPhoneCode(String verifyCode)
    {
        if (!Utils.isNetworkAvailable(AccountResetPasswordActivityV8.this)) {
            showNoInternetDialog();
        } else {
            // Same language mapping as the send request, but under the key "lang"; unknown
            // languages add no key.
            HashMap<String, String> codeMap = new HashMap();
            switch (AppConfig.CURRENT_LANGUAGE) {
                case "en":
                    codeMap.put("lang", "1");
                    break;
                case "es":
                    codeMap.put("lang", "5");
                    break;
                case "fr":
                    codeMap.put("lang", "2");
                    break;
                case "in":
                    codeMap.put("lang", "4");
                    break;
                default:
                    break;
            }

            codeMap.put("mobile", this.phoneNumber);
            codeMap.put("verify_code", verifyCode);
            codeMap.put("country_code", "" + this.countryCode);
            ProgressDialogLoading.show(getActivity(AccountResetPasswordActivityV8.this));
            WbApiModule.confirmPhoneCode(confirmCodeCallback, codeMap);
        }
    }

    /**
     * Shows a one-button tip; the dialog's cancel path returns to sign-in with a cleared task only
     * when shouldExit was set by a successful email send.
     */
    private void showTipDialog(String title, String message) {
        TipDialog.Companion.onShow(this, 1, title, message, activity.getString(R.string.dialog_ok), null, new DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                if (shouldExitOf(AccountResetPasswordActivityV8.this)) {
                    AppConfig.KS_API_UUID = "";
                    Intent intent = SignInActivityV8.getCallingIntent(AccountResetPasswordActivityV8.this);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Generic server-error tip used when no network is available or a failed send has no error
     * text.
     */
    public final void showNoInternetDialog() {
        showTipDialog(getString(R.string.err_title_server_new), getString(R.string.err_refill_msg));
    }

    // send code callback
    private Callback sendCodeCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            // The error text is read before the status check so it is available for the non-200
            // branch.
            String errorMsg = Utils.getErrorFromResponse(response);
            ProgressDialogLoading.dismiss();
            if (response.code() == 200) {
                // A remaining-seconds value of 0 from the server is replaced by 60, so the timer
                // always starts from a positive value.
                setCountdownSeconds(AccountResetPasswordActivityV8.this, ((ForgetPassCodeResponse) response.body()).getRemainingSeconds() == 0 ? 60 : ((ForgetPassCodeResponse) response.body()).getRemainingSeconds());
                // Example: 45 seconds gives an end time 45,000 ms after now, which
                // sendForgotPasswordCode later compares with the clock.
                AppConfig.verifyCodeEndTime = getCountdownSeconds(AccountResetPasswordActivityV8.this) * 1000 + System.currentTimeMillis();
                if (isEmailModeOf(AccountResetPasswordActivityV8.this)) {
                    ProgressDialogLoading.dismiss();
                    // Here the body's own status string must be "200" as well; any other status
                    // shows the body's message instead of the success dialog.
                    if (((ForgetPassCodeResponse) response.body()).getStatus().equals("200")) {
                        setShouldExit(AccountResetPasswordActivityV8.this, true);
                        TipDialog.Companion.onShow(AccountResetPasswordActivityV8.this, AccountResetPasswordActivityV8.this, 1, getString(R.string.forget_email_success_title), getString(R.string.forget_email_success_content), getActivity(AccountResetPasswordActivityV8.this).getString(R.string.dialog_ok), () -> openHome(), null,null);
                    } else {
                        showErrorDialog(AccountResetPasswordActivityV8.this, ((ForgetPassCodeResponse) response.body()).getMessage(), "");
                    }
                } else if (getVerifyCodeDialog(AccountResetPasswordActivityV8.this) != null && getVerifyCodeDialog(AccountResetPasswordActivityV8.this).isShowing()) {
                    // A resend while the code dialog is open only restarts its timer with the new
                    // countdown.
                    getVerifyCodeDialog(AccountResetPasswordActivityV8.this).reStartTimer(getCountdownSeconds(AccountResetPasswordActivityV8.this));
                } else {
                    // First phone send: marks it finished and records the number before opening
                    // the code dialog.
                    setSending(AccountResetPasswordActivityV8.this, false);
                    AppConfig.SEND_VERIFY_PHONE = getPhoneNumber(AccountResetPasswordActivityV8.this);
                    triggerCodeRequestSuccess(AccountResetPasswordActivityV8.this);
                }
            } else {
                // A non-200 reply clears the countdown and closes any open code dialog, so the
                // next commit sends a new request.
                AppConfig.verifyCodeEndTime = 0L;
                ProgressDialogLoading.dismiss();
                if (getVerifyCodeDialog(AccountResetPasswordActivityV8.this) != null && getVerifyCodeDialog(AccountResetPasswordActivityV8.this).isShowing()) {
                    getVerifyCodeDialog(AccountResetPasswordActivityV8.this).dismiss();
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    showErrorDialog(AccountResetPasswordActivityV8.this, errorMsg, "");
                } else {
                    triggerNoInternetDialog(AccountResetPasswordActivityV8.this);
                }
            }
        }

        // OK action of the email-success dialog: clears the API UUID and opens the campus
        // room-status screen or the main screen depending on APP_IS_CAMPUS.
        private Unit openHome() {
            AppConfig.KS_API_UUID = "";
            Intent intent = new Intent(AccountResetPasswordActivityV8.this, (AppConfig.APP_IS_CAMPUS ? NewRoomStatusActivityV8.class : MainActivityV8.class));
            AccountResetPasswordActivityV8.this.startActivity(intent);
            return Unit.INSTANCE;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // A transport failure is handled like an error reply: countdown cleared, code dialog
            // closed, and the throwable's message shown.
            AppConfig.verifyCodeEndTime = 0L;
            ProgressDialogLoading.dismiss();
            if (AccountResetPasswordActivityV8.getVerifyCodeDialog(AccountResetPasswordActivityV8.this) != null && AccountResetPasswordActivityV8.getVerifyCodeDialog(AccountResetPasswordActivityV8.this).isShowing()) {
                AccountResetPasswordActivityV8.getVerifyCodeDialog(AccountResetPasswordActivityV8.this).dismiss();
            }
            showErrorDialog(AccountResetPasswordActivityV8.this, getString(R.string.err_title_server_new), t.getMessage());
            t.printStackTrace();
        }
    };

    private Callback emptyCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
        }

        @Override
        public void onFailure(Call call, Throwable t) {
        }
    };

    // confirm code callback, opens the password reset screen on success
    private Callback confirmCodeCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            // Success needs both HTTP 200 and a non-empty data string in the body; any other
            // outcome shows the server error text only when there is one.
            int httpCode = response.code();
            String errMsg = Utils.getErrorFromResponse(response);
            if (httpCode == 200) {
                ProgressDialogLoading.dismiss();
                if (TextUtils.isEmpty(((ConfirmPhoneCodeResponse) response.body()).getData())) {
                    if (!TextUtils.isEmpty(errMsg))
                        showErrorDialog(AccountResetPasswordActivityV8.this, errMsg, "");
                } else {
                    // The returned data string is passed on as "encryptDate", with the phone
                    // number under both "phoneNum" and "phone", and "source" marks this flow as
                    // coming from the account screen.
                    Intent intent = new Intent(AccountResetPasswordActivityV8.this, AccountResetConfirmActivityV8.class);
                    intent.putExtra("source", "account");
                    intent.putExtra("encryptDate", ((ConfirmPhoneCodeResponse) response.body()).getData());
                    intent.putExtra("phoneNum", getPhoneNumber(AccountResetPasswordActivityV8.this));
                    intent.putExtra("phone", getPhoneNumber(AccountResetPasswordActivityV8.this));
                    startActivity(intent);
                }
            } else {
                ProgressDialogLoading.dismiss();
                if (!TextUtils.isEmpty(errMsg))
                    showErrorDialog(AccountResetPasswordActivityV8.this, errMsg, "");
            }
        }

        // Network failure of the confirm request shows a fixed retry message; the code dialog is
        // left open.
        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            showErrorDialog(AccountResetPasswordActivityV8.this, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            t.printStackTrace();
        }
    };

    /**
     * Wraps the base context through Utils before it is attached, so this activity uses the
     * context that helper returns, such as its locale settings.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }
}
