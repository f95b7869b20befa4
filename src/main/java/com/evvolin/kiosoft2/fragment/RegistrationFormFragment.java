/*
 * Collects the registration form (email, password, optional first and last names, phone with
 * country code), checks it locally, then posts it to a server validation call. The submit click
 * fills the shared fields email, password, phone, countryCode and countryShortCode. Those fields
 * and registrationParams are read later by validateCallback, registerCallback and signinCallback,
 * so the calls always run in this order: submit, sendValidationRequest, validateCallback, then
 * either handing off to the host's SMS step or registerWithPhone, sign-in and onContinueClick. The
 * phone UI has two modes. LAUNDRY_PORTAL_VERSION values below 2380 use the single legacy field.
 * Other values use the country spinner with the digit-filtered phone field.
 */
package com.evvolin.kiosoft2.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RegistrationV2Activity;
import com.evvolin.kiosoft2.RoomStatus.Constant;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.dialog.AlertDialog;
import com.evvolin.kiosoft2.models.RegisterWithPhoneRepository;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.SigninResponse;
import com.evvolin.kiosoft2.utils.AESUtils;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;
import com.evvolin.kiosoft2.utils.customview.FormatXEditText;
import com.evvolin.kiosoft2.utils.customview.PhoneEditextView;
import com.evvolin.kiosoft2.widget.WebViewWithProgress;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegistrationFormFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegistrationFormFragment extends Fragment {

    public RegistrationFormFragment() {
        // Required empty public constructor
    }

    /**
     * View references are bound in onCreateView, so they are null before the view is created.
     */
    public EditText emailField, emailConfirmField, passwordField, passwordConfirmField, firstNameField, lastNameField;
    public PhoneEditextView phoneField;
    public CheckBox termsCheckBox;
    public TextView noteText, submitButton;
    public RegistrationV2Activity hostActivity;
    public OnFormFragmentListener listener;
    /**
     * Captured on each submit and read again by the callbacks, so the callbacks log in with the
     * values from the latest submit.
     */
    public String email, password, confirmPassword, phone, firstName, lastName;
    public String countryShortCode;
    /**
     * Set by spinner selection and set again on submit. Legacy mode forces it to 1. It stays 0
     * until something assigns it, and PhoneTextWatcher formats numbers only when it is 1.
     */
    public int countryCode;

    public FormatXEditText legacyPhoneField;
    public LinearLayout newPhoneLayout;
    public LinearLayout phoneRowLayout;
    public TextView countryCodeText;
    public Spinner areaSpinner;
    /**
     * Parsed from country.json in spinner mode and left null in legacy mode. Its order matches the
     * spinner items, so a spinner position indexes this list directly.
     */
    public List countryList;
    /**
     * Holds the legacy phone field text from onPause until onViewStateRestored writes it back.
     * Empty means there is nothing to restore.
     */
    public String savedPhoneInput;
    /**
     * Null until sendValidationRequest runs. The same map is later passed to the listener, or
     * extended with ver_code and sent to registerWithPhone.
     */
    public HashMap registrationParams;
    public Boolean pendingFlag = true;
    // arguments
    public String argument1;
    public String argument2;

    //hercules use
    public boolean isFirstSelection = true;
    /**
     * Hercules-only placeholder shown in place of the spinner until the user makes a real
     * selection.
     */
    public TextView defaultShowView;

    /**
     * The keys "param1" and "param2" must match the ones onCreate reads back.
     */
    public static RegistrationFormFragment newInstance(String param1, String param2) {
        RegistrationFormFragment fragment = new RegistrationFormFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The context is cast to both the listener and RegistrationV2Activity. A host that implements
     * the listener but is a different activity gets a ClassCastException instead of the message
     * below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFormFragmentListener) {
            hostActivity = (RegistrationV2Activity) context;
            listener = (OnFormFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFormFragmentListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }

        // Starting empty makes onViewStateRestored skip the restore on a fresh creation.
        savedPhoneInput = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_form, container, false);

        emailField = rootView.findViewById(R.id.reg_email);
        emailConfirmField = rootView.findViewById(R.id.reg_email_confirm);
        passwordField = rootView.findViewById(R.id.reg_pwrd);
        passwordConfirmField = rootView.findViewById(R.id.reg_pwrd_confirm);
        phoneField = rootView.findViewById(R.id.reg_phone);
        firstNameField = rootView.findViewById(R.id.reg_firstname);
        lastNameField = rootView.findViewById(R.id.reg_lastname);
        termsCheckBox = rootView.findViewById(R.id.cb_note2);
        noteText = rootView.findViewById(R.id.tv_note2);
        submitButton = rootView.findViewById(R.id.tv_submit);

        legacyPhoneField = rootView.findViewById(R.id.reg_phone2);
        phoneRowLayout = rootView.findViewById(R.id.rl_phone);
        newPhoneLayout = rootView.findViewById(R.id.ll_new_phone);
        countryCodeText = rootView.findViewById(R.id.text_countryCode);
        areaSpinner = rootView.findViewById(R.id.sp_area);

        // One listener drives all validation. See submitClickListener.
        submitButton.setOnClickListener(submitClickListener);

        // The brands that show name fields here must match the list in submitClickListener and
        // sendValidationRequest. Otherwise names are required but hidden, or shown but never sent.
        if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()||AppDict.isActivPay()){
            firstNameField.setVisibility(View.VISIBLE);
            lastNameField.setVisibility(View.VISIBLE);
        }

        // Lets accessibility services reach the ClickableSpans set below.
        ViewCompat.enableAccessibleClickableSpanSupport(noteText);

        // The span ranges are fixed character offsets into reg_send_note2 for each language.
        // Editing a translation means updating these numbers, and an end past the string length
        // makes setSpan throw. French and Spanish get their own offsets only on API N and above;
        // other cases fall back to the English offsets.
        SpannableString note = new SpannableString(getResources().getString(R.string.reg_send_note2));
        if (AppConfig.CURRENT_LANGUAGE.equals("fr") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            note.setSpan(new TermsLinkSpan(termsClickListener), 39, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            note.setSpan(new PrivacyLinkSpan(privacyClickListener), 70, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
            note.setSpan(new TermsLinkSpan(termsClickListener), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            note.setSpan(new PrivacyLinkSpan(privacyClickListener), 60, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (AppConfig.CURRENT_LANGUAGE.equals("es") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            note.setSpan(new TermsLinkSpan(termsClickListener), 35, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            note.setSpan(new PrivacyLinkSpan(privacyClickListener), 64, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            note.setSpan(new TermsLinkSpan(termsClickListener), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            note.setSpan(new PrivacyLinkSpan(privacyClickListener), 60, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        noteText.setText(note);
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        noteText.setMovementMethod(LinkMovementMethod.getInstance());

        // A limit of 14 fits the US format: "(555) 123-4567" is 1+3+1+1+3+1+4 = 14 characters. The
        // second filter drops a typed character only when isNonDigitInput rejects it.
        // Multi-character sources pass, which lets the formatted text that PhoneTextWatcher writes
        // back through setText go through.
        phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (isNonDigitInput(source.toString())) {
                    return "";
                }
                return null;
            }
        }});
        phoneField.addTextChangedListener(new PhoneTextWatcher());
        if (AppDict.isHercules()&&getActivity()!=null){
            defaultShowView = rootView.findViewById(R.id.tv_default_show);
        }
        // The same version test is repeated in submitClickListener, and both must agree on which
        // phone field is in use.
        if (2380 > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)) {
            newPhoneLayout.setVisibility(View.GONE);
            phoneRowLayout.setVisibility(View.VISIBLE);
        } else {
            //country spinner initialize
            String country_json = Utils.getJson("country.json");
            // TypeToken keeps the generic element type that Gson needs to build country_info_model
            // objects rather than maps.
            Type countryListType = new TypeToken<List<country_info_model>>() {
            }.getType();
            countryList = new Gson().fromJson(country_json, countryListType);

            List<String> items = new ArrayList<>();
            // Names are added in list order, so spinner position i always refers to
            // countryList.get(i).
            for (int i = 0; i < countryList.size(); i++) {
                items.add(((country_info_model) countryList.get(i)).getName());
            }

            //adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostActivity, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            areaSpinner.setAdapter(adapter);

            areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // On Hercules the first callback, caused by the initial or brand-preset
                    // selection, leaves the placeholder visible. Only later selections hide it and
                    // reveal the spinner.
                    if (AppDict.isHercules()){
                        if (!isFirstSelection){
                            if (defaultShowView!=null) {
                                defaultShowView.setVisibility(View.GONE);
                            }
                            areaSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                    isFirstSelection = false;
                    // Integer.parseInt throws NumberFormatException if a country entry's code is
                    // not purely numeric.
                    countryCode = Integer.parseInt(((country_info_model) countryList.get(position)).getCode());
                    countryShortCode = ((country_info_model) countryList.get(position)).getShort_code();

                    countryCodeText.setText("+" + countryCode);
                    // Clearing the field also runs PhoneTextWatcher under the new countryCode.
                    // This way a number formatted for one country is never kept under another.
                    phoneField.setText("");//reset the value when country changed

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Brand default positions are indexes into country.json order, so reordering that file
            // changes which country each brand starts on. When several brand checks match, the
            // last setSelection wins.
            if (AppDict.isPILIP()) {
                areaSpinner.setSelection(160);
            }

            if (AppDict.isUWash()) {
                areaSpinner.setSelection(94);
                emailConfirmField.setVisibility(View.GONE);
            }

            if (AppDict.isLavax() || AppDict.isMultihousing() || AppDict.isMayalavPay() || AppDict.isKiosoftWash()||AppDict.isEcoPay()) {
                areaSpinner.setSelection(131);
            }

            if (AppDict.isLavanti() || AppDict.isProntopayColombia()) {
                areaSpinner.setSelection(44);
            }

            if (AppDict.isProntopayChile() || AppDict.isActivPay()) {
                areaSpinner.setSelection(41);
            }

            if (AppDict.isProntopayPeru() || AppDict.isSerfacPay()) {
                areaSpinner.setSelection(159);
            }

            newPhoneLayout.setVisibility(View.VISIBLE);
            phoneRowLayout.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the spinner's layout space and lets performClick still open its
        // dropdown, while the placeholder takes the taps.
        if (AppDict.isHercules()&&getActivity()!=null&&defaultShowView!=null){
            areaSpinner.setVisibility(View.INVISIBLE);
            defaultShowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //display dropdown when clicked
                    if (getActivity()!=null&& !getActivity().isFinishing()){
                        // The click already runs on the UI thread, so runOnUiThread executes the
                        // Runnable immediately. The isFinishing check avoids opening a dropdown on
                        // a closing activity.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                areaSpinner.performClick();
                            }
                        });
                    }
                }
            });
            defaultShowView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Clearing these means the callbacks that check for null skip their listener and progress
     * calls once the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        hostActivity = null;
    }

    /**
     * Only the legacy field is saved. The spinner-mode phone field is not kept here.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Restored in onViewStateRestored, which runs after the framework restores view state, so
        // this value is the one that ends up shown.
        savedPhoneInput = legacyPhoneField.getInputContent();

    }

    /**
     * fullPhone has the form countryCode + "-" + phone, for example "1-5551234567". It is
     * forwarded with the params map built by sendValidationRequest.
     */
    public void onSubmitSuccess(String fullPhone) {
        if (listener != null) {
            listener.onFormPageSubmitSuccess(fullPhone, registrationParams);
        }

    }

    /**
     * Does nothing when the fragment is detached, because onDetach nulls listener.
     */
    public void onSubmitFailed() {
        if (listener != null) {
            listener.onFormPageSubmitFailed();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!"".equals(savedPhoneInput)) {
            legacyPhoneField.updateContent(savedPhoneInput);
        }
    }

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //region hide keyboard when button clicks
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view holds focus, and then there is no window token
            // to hide the keyboard from.
            if (hostActivity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            //endregion

            email = emailField.getText().toString();
            String emailConfirm = emailConfirmField.getText().toString();
            password = passwordField.getText().toString();
            confirmPassword = passwordConfirmField.getText().toString();
            firstName = firstNameField.getText().toString();
            lastName = lastNameField.getText().toString();

            // In legacy mode the country is always 1 and the phone comes from the formatted legacy
            // field.
            if (2380 > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)) {
                countryCode = 1;
                phone = legacyPhoneField.getInputContent().isEmpty() ? "" : legacyPhoneField.getInputContent();
            } else {
                // The country is read again from the spinner's current position rather than
                // trusting the state left by onItemSelected.
                countryCode = Integer.parseInt(((country_info_model) countryList.get(areaSpinner.getSelectedItemPosition())).getCode());
                countryShortCode = ((country_info_model) countryList.get(areaSpinner.getSelectedItemPosition())).getShort_code();
                // getPhoneNum strips the US formatting, so "(555) 123-4567" becomes "5551234567".
                phone = phoneField.getText().toString().isEmpty() ? "" : getPhoneNum(phoneField);

                // Philippine numbers need their own formatting
                if (countryCode == 63) {
                    phone = StrUtils.getPhoneNumPH(phone);
                }
            }

            // Checks run in order, and the first failure shows one dialog and stops. Network work
            // starts only when every check passes.
            if (!Validation.isValidEmail(email)) {
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.email_not_valid));
            } else if (!email.equals(emailConfirm) && !AppDict.isUWash()) {
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.email_not_match));
            } else if (!password.equals(confirmPassword)) {
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.password_not_match));
            } else if (password.length() < 6 || password.length() > 16 || confirmPassword.length() < 6 || confirmPassword.length() > 16) {//password needs to be 6-16 characters
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.password_between_6_16), getString(R.string.re_enter_password));
            } else if (countryCode != 1 && countryCode != 63 || phone.length() >= 10 || phone.length() <= 0) {//phone
                // Indonesia (62) rejects numbers of 1–8 digits. Empty numbers go on to the
                // empty-phone dialog.
                if (countryCode == 62 && phone.length() < 9 && phone.length() > 0) {//Indonesia validation
                    CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.reg_form_frag_must_enter_10nums));
                } else {
                    if (termsCheckBox.isChecked()) {
                        if (!TextUtils.isEmpty(phone)) {
                            // Brands without name fields send at once. Brands with name fields
                            // first require non-empty first and last names.
                            if (!AppDict.isProntopayChile() && !AppDict.isLavanti() && !AppDict.isProntopayPeru() && !AppDict.isProntopayColombia() && !AppDict.isSerfacPay() && !AppDict.isMayalavPay() && !AppDict.isKiosoftWash() && !AppDict.isEcoPay()&&!AppDict.isActivPay()) {
                                if (hostActivity != null) {
                                    // Turned off again by validateCallback on both response and
                                    // failure.
                                    hostActivity.progressBarOn();
                                }
                                sendValidationRequest();
                            } else {
                                if (TextUtils.isEmpty(firstName)) {
                                    CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.enter_first_name));
                                } else if (TextUtils.isEmpty(lastName)) {
                                    CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.enter_last_name));
                                } else {
                                    if (hostActivity != null) {
                                        hostActivity.progressBarOn();
                                    }
                                    sendValidationRequest();
                                }
                            }
                        } else {
                            CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.enter_mobile_number));
                        }
                    } else {
                        // The terms checkbox is checked last, after every field check has passed.
                        CommonDialog.openSingleDialog(hostActivity, "", getString(R.string.agree_terms));
                    }
                }
            } else {
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.regist_unsuccess), getString(R.string.number_10_digits));
            }
        }
    };

    /**
     * Returns true only for a single character that is not 0–9. Null, empty strings such as
     * deletions, and multi-character strings return false, so the phone filter keeps them. For
     * example, "a" is blocked, while "7" and "" pass.
     */
    public final boolean isNonDigitInput(String str) {
        if (str != null) {
            int len = str.length();
            if (len == 1) {
                if ("0".equals(str) || "1".equals(str) || "2".equals(str) || "3".equals(str)
                        || "4".equals(str) || "5".equals(str) || "6".equals(str) || "7".equals(str)
                        || "8".equals(str) || "9".equals(str)
                        ) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    //make a link
    public class TermsLinkSpan extends ClickableSpan {
        /**
         * Link clicks are delegated to the listener passed in, here termsClickListener.
         */
        public final View.OnClickListener clickListener;

        public TermsLinkSpan(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // getResources needs the fragment attached, since drawing happens while the note is on
            // screen.
            ds.setColor(getResources().getColor(R.color.color_textline_click));
            ds.setUnderlineText(true);
        }

    }

    //privacy policy link
    public class PrivacyLinkSpan extends ClickableSpan {
        /**
         * Same pattern as TermsLinkSpan, wired to privacyClickListener.
         */
        public final View.OnClickListener clickListener;

        public PrivacyLinkSpan(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_textline_click));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Handles the server validation result of sendValidationRequest.
     */
    public Callback validateCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            if (hostActivity != null) {
                hostActivity.progressBarOff();
            }

            int rtnCode = response.code();
            String errorMsg = Utils.getErrorFromResponse(response);

            // Only HTTP 200 continues. In Latin America with SMS_Ability not equal to "1", no SMS
            // step runs: the stored registrationParams get ver_code and are sent straight to
            // registerWithPhone. All other cases hand the phone and params to the host.
            if (rtnCode == 200) {
                if (AppDict.isLatinAmerica()) {
                    if("1".equals(AppConfig.SMS_Ability)){
                        //SMS sent to user during registration
                        onSubmitSuccess(countryCode + "-" + phone);
                    }else{
                        // SMS disabled: register directly with a fixed verification code
                        registrationParams.put("ver_code", "1234");
                        hostActivity.progressBarOn();
                        WbApiModule.registerWithPhone(registerCallback, registrationParams);
                    }
                } else {
                    onSubmitSuccess(countryCode + "-" + phone);
                }
            } else if (!TextUtils.isEmpty(errorMsg)) {
                CommonDialog.openSingleDialog(hostActivity, "", errorMsg);
            }
        }

        // Network or parsing failure shows a generic server error. There is no retry.
        @Override
        public void onFailure(Call call, Throwable t) {
            if (hostActivity != null) {
                hostActivity.progressBarOff();
            }
            CommonDialog.openSingleDialog(hostActivity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));

            t.printStackTrace();
        }
    };

    /**
     * Builds the request from the fields set by the last submit. In legacy mode nothing shown
     * assigns countryShortCode, so "country" is sent as null.
     */
    public final void sendValidationRequest() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("email", email);
        paramsMap.put("password", password);
        paramsMap.put("confirm_password", confirmPassword);
        paramsMap.put("sitecode", AppConfig.SITE_CODE);
        paramsMap.put("location_code", AppConfig.LOCATION_CODE);
        paramsMap.put("phone", phone);
        paramsMap.put("country_code", countryCode + "");
        paramsMap.put("country", countryShortCode);
        if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()||AppDict.isActivPay()){
            paramsMap.put("first_name", firstName);
            paramsMap.put("last_name", lastName);
        }


        // Language ids are "en"→1, "fr"→2, "in"→4 and "es"→5. Any other language leaves the key
        // out.
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                paramsMap.put("language", "1");
                break;
            case "fr":
                paramsMap.put("language", "2");
                break;
            case "es":
                paramsMap.put("language", "5");
                break;
            case "in":
                paramsMap.put("language", "4");
                break;
            default:
                break;
        }

        // Kept so validateCallback can pass the same map to the host or reuse it for direct
        // registration.
        registrationParams = paramsMap;

        WbApiModule.validateUser(validateCallback, paramsMap);
    }


    /**
     * Host contract. onFormPageSubmitSuccess continues to phone verification, and onContinueClick
     * runs after the automatic sign-in that follows direct registration.
     */
    public interface OnFormFragmentListener {
        void onFormPageSubmitSuccess(String fullPhone, HashMap<String, String> params);

        void onFormPageSubmitFailed();

        void onContinueClick();
    }


    /**
     * Handles registerWithPhone. On success the dialog button signs in with the same email and
     * password captured at submit.
     */
    public Callback registerCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            ProgressDialogLoading.dismiss();

            int statusCode = response.code();
            String errorMsg = Utils.getErrorFromResponse(response);

            if (statusCode == 200) {
                ((RegisterWithPhoneRepository) response.body()).getMessage();
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.reg_success_title), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sign-in language map has no "in" entry, so for that language
                                // no language key is sent.
                                HashMap<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("login", email);
                                paramsMap.put("password", password);
                                paramsMap.put("app_version", AppUtils.getVersionName(getActivity()));
                                switch (AppConfig.CURRENT_LANGUAGE) {
                                    case "en":
                                        paramsMap.put("language", "1");
                                        break;
                                    case "fr":
                                        paramsMap.put("language", "2");
                                        break;
                                    case "es":
                                        paramsMap.put("language", "5");
                                        break;
                                    default:
                                        break;
                                }

                                // PILIP uses its own sign-in endpoint and adds srcode.
                                if (AppDict.isPILIP()) {
                                    paramsMap.put("srcode", AppConfig.SRC);
                                    WbApiModule.signinPHRequest(signinCallback, paramsMap);
                                } else {
                                    WbApiModule.signinRequest(signinCallback, paramsMap);
                                }
                            }
                        }
                );

            } else {
                // Shows the server's error with a button that only closes the dialog.
                CommonDialog.openSingleDialog(hostActivity, "", errorMsg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }

        }

        @Override
        public void onFailure(Call call, Throwable throwable) {
            ProgressDialogLoading.dismiss();
            CommonDialog.openSingleDialog(hostActivity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            throwable.printStackTrace();
        }
    };

    /**
     * On HTTP 200, copies the session data from SigninResponse into AppConfig statics, persists it
     * through ConfigManager, then asks the host to continue.
     */
    public Callback signinCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            int rtnCode = response.code();

            ProgressDialogLoading.dismiss();
            if (rtnCode == 200) {
                AppConfig.USER_ID = ((SigninResponse) response.body()).getUserId();
                AppConfig.ACCOUNT_NO = ((SigninResponse) response.body()).getAccountNo();
                AppConfig.ACCOUNT_BALANCE = ((SigninResponse) response.body()).getAccountBalance();
                AppConfig.USER_TOKEN = ((SigninResponse) response.body()).getToken();
                AppConfig.USER_NAME = email;
                // The register-time remember choice becomes the general remember setting.
                AppConfig.IS_REMEMBER_PWD = AppConfig.IS_REMEMBER_PWD_FOR_REGISTER;

                if (AppConfig.IS_REMEMBER_PWD_FOR_REGISTER) {//If the user checked the remember password, it is stored encrypted.
                    String encryptPWD = AESUtils.encrypt(AppConfig.APP_AES_KEY, password);
                    // If encryption returns null, PWD keeps whatever value it had before.
                    if (encryptPWD != null) {
                        AppConfig.PWD = encryptPWD;
                    }
                } else {
                    AppConfig.PWD = password;
                }

                // Without a card number, both card fields are reset to empty strings so no values
                // from an earlier session remain.
                if (((SigninResponse) response.body()).getCardNo() != null) {
                    AppConfig.CARD_NO = ((SigninResponse) response.body()).getCardNo();
                    AppConfig.CARD_BALANCE = ((SigninResponse) response.body()).getCardBalance();
                } else {
                    AppConfig.CARD_NO = "";
                    AppConfig.CARD_BALANCE = "";
                }
                // add bonus
                AppConfig.IS_GET_BONUS = ((SigninResponse) response.body()).getBonus();

                //ref num and friend email
                AppConfig.REFERRING = ((SigninResponse) response.body()).getReferring();
                AppConfig.REFERRED = ((SigninResponse) response.body()).getReferred();

                //phone due to set phone to profile
                AppConfig.USER_PHONE = ((SigninResponse) response.body()).getPhone();

                //refer amount
                AppConfig.AMOUNT_REFERRED = ((SigninResponse) response.body()).getAccountReferred();
                ConfigManager.savePublicKey(((SigninResponse) response.body()).getPublicKey());

                // Called after all AppConfig fields above are set, so the saved user info includes
                // them.
                ConfigManager.saveUserInfo();
                // Privacy display is turned off both in memory and in storage, and the default
                // terms list is saved for this user id.
                AppConfig.SHOW_PIRVACY = "0";
                ConfigManager.savePrivacy("0");
                //save all default terms
                ConfigManager.savePrivacyList(AppConfig.USER_ID);


                if (listener != null) {
                    listener.onContinueClick();
                }
            } else {
                // Any non-200 status shows the account_deactivated message, whatever the server's
                // actual reason.
                CommonDialog.openSingleDialog(hostActivity, getString(R.string.signin_failed), getString(R.string.account_deactivated));
            }
        }


        @Override
        public void onFailure(Call call, Throwable t) {
            ProgressDialogLoading.dismiss();
            CommonDialog.openSingleDialog(hostActivity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
        }

    };


    //region dialog listener
    public View.OnClickListener termsClickListener = new View.OnClickListener() {
        // Opens the terms in a non-cancelable dialog, but only when a network is connected.
        // Otherwise it shows the err_refill error dialog.
        @Override
        public void onClick(View v) {
            if (isNetworkAvailable()) {
                final AlertDialog dialog = new AlertDialog.Builder(RegistrationFormFragment.this.getActivity())
                        .setCancelable(false)
                        .setContentView(R.layout.dialog_alert_pp_tc)
                        .fullWidth()
                        .create();


                dialog.getView(R.id.ll_accept_btn).setBackgroundColor(getResources().getColor(R.color.color_button_back));


                // Leaves a single OK button that only dismisses the dialog.
                dialog.getView(R.id.tv_disagree).setVisibility(View.GONE);
                ((TextView) dialog.getView(R.id.tv_agree)).setText(RegistrationFormFragment.this.getResources().getString(R.string.dialog_ok));
                dialog.getView(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                // The suffix is a language name. An unlisted language leaves it empty, so the
                // remote URL ends at TC_URL.
                String baseURL = "";
                if (AppConfig.CURRENT_LANGUAGE.equals("en"))
                    baseURL += "english";
                if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                    baseURL += "french";
                if (AppConfig.CURRENT_LANGUAGE.equals("es"))
                    baseURL += "spanish";
                if (AppConfig.CURRENT_LANGUAGE.equals("in"))
                    baseURL += "indonesia";

                String Url = AppConfig.WASHBOARD_URL + Constant.TC_URL + baseURL;
                final WebViewWithProgress webView = (WebViewWithProgress) dialog.getView(R.id.mv);
                // The remote page is used for Coinamatic or when getSuitableversion accepts the
                // portal version. Otherwise a bundled asset is used, and only English and French
                // exist, so other languages load nothing.
                if (AppDict.isCoinamatic() || Utils.getSuitableversion(Constant.pp_tc_WBVersion, AppConfig.LAUNDRY_PORTAL_VERSION)) {
                    webView.loadUrl(Url);
                } else if (AppDict.isCpmobile()) {
                    if (AppConfig.CURRENT_LANGUAGE.equals("en"))
                        webView.loadUrl("file:///android_asset/cleanpay_terms_and_conditions_english.html");
                    else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        webView.loadUrl("file:///android_asset/cleanpay_terms_and_conditions_french.html");
                    }

                } else {
                    if (AppConfig.CURRENT_LANGUAGE.equals("en"))
                        webView.loadUrl("file:///android_asset/other_terms_and_conditions_english.html");
                    else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        webView.loadUrl("file:///android_asset/other_terms_and_conditions_french.html");
                    }
                    final String appName = getResources().getString(R.string.app_name).toString();
                    // After the bundled page loads, the page's callJS function is called with the
                    // app name. This needs the HTML to define callJS.
                    webView.setWebViewClient(new android.webkit.WebViewClient() {
                        @Override
                        public void onPageFinished(android.webkit.WebView view, String url) {
                            super.onPageFinished(view, url);

                            webView.loadUrl("javascript:callJS('" + appName + "')");
                        }
                    });
                }


                dialog.show();
            } else {
                CommonDialog.openSingleDialog(getActivity(),
                        getActivity().getResources().getString(R.string.err_refill_title),
                        getActivity().getResources().getString(R.string.err_refill_msg));
            }


        }
    };

    /**
     * Same flow as termsClickListener, using PP_URL and the privacy policy assets.
     */
    public View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNetworkAvailable()) {
                final AlertDialog dialog = new AlertDialog.Builder(RegistrationFormFragment.this.getActivity())
                        .setCancelable(false)
                        .setContentView(R.layout.dialog_alert_pp_tc)
                        .fullWidth()
                        .create();

                dialog.getView(R.id.ll_accept_btn).setBackgroundColor(getResources().getColor(R.color.color_button_back));


                dialog.getView(R.id.tv_disagree).setVisibility(View.GONE);
                ((TextView) dialog.getView(R.id.tv_agree)).setText(RegistrationFormFragment.this.getResources().getString(R.string.dialog_ok));
                dialog.getView(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                String baseURL = "";
                if (AppConfig.CURRENT_LANGUAGE.equals("en"))
                    baseURL += "english";
                if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                    baseURL += "french";
                if (AppConfig.CURRENT_LANGUAGE.equals("es"))
                    baseURL += "spanish";
                if (AppConfig.CURRENT_LANGUAGE.equals("in"))
                    baseURL += "indonesia";
                final WebViewWithProgress webView = (WebViewWithProgress) dialog.getView(R.id.mv);
                if (AppDict.isCoinamatic() || Utils.getSuitableversion(Constant.pp_tc_WBVersion, AppConfig.LAUNDRY_PORTAL_VERSION)) {
                    webView.loadUrl(AppConfig.WASHBOARD_URL + Constant.PP_URL + baseURL);
                } else if (AppDict.isCpmobile()) {
                    if (AppConfig.CURRENT_LANGUAGE.equals("en"))
                        webView.loadUrl("file:///android_asset/cleanpay_privacy_policy_english.html");
                    else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        webView.loadUrl("file:///android_asset/cleanpay_privacy_policy_french.html");
                    }

                } else {
                    if (AppConfig.CURRENT_LANGUAGE.equals("en"))
                        webView.loadUrl("file:///android_asset/other_privacy_policy_english.html");
                    else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        webView.loadUrl("file:///android_asset/other_privacy_policy_french.html");
                    }

                    final String appName = getResources().getString(R.string.app_name).toString();
                    webView.setWebViewClient(new android.webkit.WebViewClient() {
                        @Override
                        public void onPageFinished(android.webkit.WebView view, String url) {
                            super.onPageFinished(view, url);

                            webView.loadUrl("javascript:callJS('" + appName + "')");
                        }
                    });
                }


                dialog.show();
            } else {
                CommonDialog.openSingleDialog(getActivity(),
                        getActivity().getResources().getString(R.string.err_refill_title),
                        getActivity().getResources().getString(R.string.err_refill_msg));
            }
        }
    };

    /**
     * getActivity must be non-null, so this is only valid while attached. It returns false when no
     * network is active or the active one is not connected.
     */
    public boolean isNetworkAvailable() {
        Context context = getActivity();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //endregion

    //format US numbers and extract the digits from the formatted phone number
    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * count is the number of inserted characters, so 0 means a deletion and 1 a single
         * keystroke. Typing "5551" becomes "(555) 1" and reaching "(555) 1234" becomes "(555)
         * 123-4". Deleting down to "(555)" gives "555", and "(555) 123-" gives "(555) 123". Each
         * setText re-enters here with count equal to the whole new length, so these branches do
         * not fire again.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countryCode == 1) {//区号为1时，结算美国手机位数
                int count_len = s.toString().length();
                if (count == 0) {//删除操作
                    if (count_len == 5) {//删除一个预留区域（括号和空格）
                        phoneField.setText(s.subSequence(1, count_len - 1));
                    }
                    if (count_len == 10) {//删除减号
                        phoneField.setText(s.subSequence(0, count_len - 1));
                    }
                }
                if (count == 1) {//插入区域
                    if (count_len == 4) {//两个符号，空格
                        String pre = s.subSequence(0, count_len - 1).toString();
                        String after = s.subSequence(count_len - 1, count_len).toString();
                        phoneField.setText("(" + pre + ") " + after);
                    }
                    if (count_len == 10) {//插入符号区域
                        String pre = s.subSequence(0, count_len - 1).toString();
                        String after = s.subSequence(count_len - 1, count_len).toString();
                        phoneField.setText(pre + "-" + after);
                    }
                }
            }
            // Kept current on every edit. Submit still recomputes phone itself.
            phone = getPhoneNum(phoneField);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //get phone number from editText
    public String getPhoneNum(EditText editText) {
        // Removes dashes, brackets and spaces. Blank input gives "", which the submit checks treat
        // as no number.
        String number = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(number)) {
            number = number.replace("-", "")
                    .replace("(", "")
                    .replace(")", "")
                    .replace(" ", "");
        } else {//prevent null pointer
            number = "";
        }
        return number;
    }
}
