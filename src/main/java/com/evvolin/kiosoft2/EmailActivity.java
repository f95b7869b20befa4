/*
 * Collects the email, phone and, for some brands, first and last name that a user must supply
 * after a third-party sign-in, then checks them with the server before registering. onCreate
 * copies the third-party map from the launching intent into userData and sets up either a plain
 * mobile field or a country spinner with a formatted phone field, depending on the portal version.
 * Submit validates the inputs, adds them to userData and calls validateUser. validateCallback then
 * either opens RegistrationV2Activity with that data or calls thirdPartyRegisterRequest, whose
 * callback stores the returned account in AppConfig and opens the main screen. countryCode is
 * shared by the spinner listener, the phone watcher and submit.
 */
package com.evvolin.kiosoft2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.models.ValidateUserResponse;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.ThirdPartyRegisterResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.customview.PhoneEditextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailActivity extends AppCompatActivity {
    public EditText emailEditText;
    public EditText mobileEditText;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public Button submitButton;
    /**
     * Raw list of country_info_model entries parsed from country.json. It is loaded only on the
     * newer-portal path; spinner positions index straight into it.
     */
    public List countryList;
    public Spinner countrySpinner;
    public RelativeLayout progressLayout;
    /**
     * Assigned only by the spinner listener and sent as "country" in userData.
     */
    public String countryShortCode;
    /**
     * The request map sent to both validateUser and thirdPartyRegisterRequest. It lives as long as
     * the activity, so keys from an earlier submit remain on a later one.
     */
    public HashMap userData;
    public HashMap thirdPartyData;
    /**
     * Dialing code read by submit, the spinner listener and PhoneTextWatcher. Formatting and
     * length checks apply only when it is 1 (and 62 for length).
     */
    public int countryCode;
    public LinearLayout phoneLayout;
    public TextView countryCodeText;
    public PhoneEditextView phoneEditText;

    public Context context;
    public ImageView backButton;

    @Override
    public void attachBaseContext(Context base) {
        // The base context is passed through Utils.attachBaseContext before the superclass
        // receives it, so this activity resolves its resources from the returned context.
        base = Utils.attachBaseContext(base);
        super.attachBaseContext(base);
    }

    /**
     * Strips the dashes, parentheses and spaces that PhoneTextWatcher inserts, so only the digits
     * are sent; for example "(555) 123-4567" becomes "5551234567". Empty input is returned
     * unchanged as the empty string.
     */
    public String getPhoneNum(EditText editText) {
        String telePhoneNumber = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(telePhoneNumber)) {
            telePhoneNumber = telePhoneNumber.replace("-", "");
            telePhoneNumber = telePhoneNumber.replace("(", "");
            telePhoneNumber = telePhoneNumber.replace(")", "");
            telePhoneNumber = telePhoneNumber.replace(" ", "");
        }
        return telePhoneNumber;
    }


    @Override
    public Resources getResources() {
        // Pins fontScale to 1.0 whenever the system value differs, so layouts ignore the user's
        // font-size setting. The configuration is edited in place and pushed back through
        // updateConfiguration.
        Resources resources = super.getResources();
        if(resources != null) {
            if(resources.getConfiguration().fontScale != 1.0f) {
                Configuration newConf = resources.getConfiguration();
                newConf.fontScale = 1.0f;
                resources.updateConfiguration(newConf, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /**
     * Handles the validateUser reply. The progress overlay is hidden first on every outcome, so
     * neither a failure nor an error leaves the form blocked.
     */
    public Callback validateCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable throwable) {
            progressLayout.setVisibility(View.GONE);

            CommonDialog.openSingleDialog(context, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            throwable.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            progressLayout.setVisibility(View.GONE);

            int code = response.code();
            String errMessage = Utils.getErrorFromResponse(response);

            // On success the flow splits. Outside Latin America, or inside it when
            // AppConfig.SMS_Ability is "1", the user continues to RegistrationV2Activity.
            // Otherwise registration is requested directly from this screen.
            if (code == 200) {
                String gotMessage = ((ValidateUserResponse) response.body()).getMessage();

                if (AppDict.isLatinAmerica()) {
                    if ("1".equals(AppConfig.SMS_Ability)) {
                        // Phone, dialing code and country short code travel as separate extras as
                        // well as inside the whole userData map.
                        Intent intent = new Intent(EmailActivity.this, RegistrationV2Activity.class);
                        intent.putExtra("data", userData);
                        intent.putExtra("phone", (String) userData.get("phone"));
                        intent.putExtra("toReg", 3);
                        intent.putExtra("country_code", countryCode + "");
                        intent.putExtra("country", countryShortCode);
                        startActivity(intent);
                        finish();
                    } else {
                        userData.put("ver_code", "1234");
                        // The reply is handled by thirdPartyRegisterCallback, which stores the new
                        // account and opens the main screen.
                        WbApiModule.thirdPartyRegisterRequest(getThirdPartyRegisterCallback(), userData);
                    }

                } else {
                    Intent intent = new Intent(EmailActivity.this, RegistrationV2Activity.class);
                    intent.putExtra("data", userData);
                    intent.putExtra("phone", (String) userData.get("phone"));
                    intent.putExtra("toReg", 3);
                    intent.putExtra("country_code", countryCode + "");
                    intent.putExtra("country", countryShortCode);
                    startActivity(intent);
                    finish();
                }


            } else {
                // A non-200 reply without a readable error message shows nothing and leaves the
                // user on the form.
                if(!TextUtils.isEmpty(errMessage)) {
                    CommonDialog.openSingleDialog(context, "", errMessage);
                }

            }

        }
    };

    @Override
    public void onBackPressed() {

        // Back always goes to sign-in on a fresh task, clearing this screen and everything beneath
        // it, instead of popping to the previous activity.
        Intent intent = SignInActivityV8.getCallingIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        context = this;
        ButterKnife.bind(this);

        emailEditText = findViewById(R.id.et_email);
        mobileEditText = findViewById(R.id.et_mobile);
        firstNameEditText = findViewById(R.id.et_firstname);
        lastNameEditText = findViewById(R.id.et_lastname);
        submitButton = findViewById(R.id.btn_submit);
        progressLayout = findViewById(R.id.progress_bar_signin);
        countrySpinner = findViewById(R.id.sp_area);
        phoneLayout = findViewById(R.id.ll_new_phone);
        countryCodeText = findViewById(R.id.text_countryCode);
        phoneEditText = findViewById(R.id.reg_phone);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(getColor(R.color.top_theme_color));
        }
        getSupportActionBar().hide();
        // The launching intent must carry a "3rdData" map. It is copied into userData so that
        // later puts for phone, email and the rest leave the caller's map untouched. Without the
        // extra, putAll receives null and throws NullPointerException.
        thirdPartyData = (HashMap) getIntent().getSerializableExtra("3rdData");
        userData = new HashMap();
        userData.putAll(thirdPartyData);
        // The same brand list is checked here, in submit validation and when filling userData. All
        // three must stay identical, or names would be shown but not sent, or be required while
        // hidden.
        if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay()|| AppDict.isKiosoftWash() || AppDict.isEcoPay() || AppDict.isActivPay()) {
            firstNameEditText.setVisibility(View.VISIBLE);
            lastNameEditText.setVisibility(View.VISIBLE);
        }
        emailEditText.setText(AppConfig.USER_EMAIL);
        // Fourteen characters fits the fully formatted "(555) 123-4567" that PhoneTextWatcher
        // builds.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        phoneEditText.addTextChangedListener(new PhoneTextWatcher());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //防快速点击操作
                if (Utils.isFastClick()) {
                    return;
                }
                String email = emailEditText.getText().toString().trim();
                String phone = "";
                String firstName = firstNameEditText.getText().toString().trim();
                String lastName = lastNameEditText.getText().toString().trim();
                // Portal versions below 2380 use the plain mobile field with a fixed dialing code
                // of 1. Newer ones read the formatted field and the dialing code of the selected
                // spinner entry. This mirrors the check in onCreate that decides which field is
                // visible.
                long version = Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION);
                long basicVersion = 2380;
                if (basicVersion > version) {
                    countryCode = 1;
                    phone = mobileEditText.getText().toString().trim();
                } else {
                    phone = getPhoneNum(phoneEditText);
                    countryCode = Integer.parseInt(((country_info_model) countryList.get(countrySpinner.getSelectedItemPosition())).getCode());
                    if (countryCode == 63) {  //菲律宾号码的特殊处理
                        phone = StrUtils.getPhoneNumPH(phone);
                    }
                }

                // The email is stored globally before any check runs. Even a submit rejected below
                // prefills it on the next visit through onCreate.
                AppConfig.USER_EMAIL = email;

                if (TextUtils.isEmpty(email)) {
                    CommonDialog.openSingleDialog(context, "Registration Unsuccessful", "Invalid Email Address!");
                    return;

                }

                if (TextUtils.isEmpty(phone)) {
                    CommonDialog.openSingleDialog(context, "Registration Unsuccessful", "You must enter a mobile number.");
                    return;

                }
                if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay() || AppDict.isActivPay()) {
                    if (TextUtils.isEmpty(firstName)) {
                        CommonDialog.openSingleDialog(context, getString(R.string.regist_unsuccess), getString(R.string.enter_first_name));
                        return;
                    }
                    if (TextUtils.isEmpty(lastName)) {
                        CommonDialog.openSingleDialog(context, getString(R.string.regist_unsuccess), getString(R.string.enter_last_name));
                        return;
                    }
                }
                // Length is enforced only for dialing code 1 (exactly 10 digits) and 62 (at least
                // 9). Any other code accepts any non-empty number.
                if (countryCode == 1 ) {
                    if (phone.length() != 10) {
                        CommonDialog.openSingleDialog(context, "Registration Unsuccessful", "You must enter 10 digits for Mobile Number.");
                        return;
                    }
                }else if (countryCode == 62 ) {
                    if (phone.length() < 9) {
                        CommonDialog.openSingleDialog(context, "Registration Unsuccessful", getString(R.string.reg_form_frag_must_enter_10nums));
                        return;
                    }
                }

                // These puts overwrite the same keys on each tap. Keys written by an earlier
                // submit and not written now keep their old values.
                progressLayout.setVisibility(View.VISIBLE);
                userData.put("phone", phone);
                userData.put("email", email);
                //新加的国家代码
                userData.put("country_code", countryCode + "");
                // On portals below 2380 no spinner listener runs, so this sends whatever
                // countryShortCode already holds.
                userData.put("country", countryShortCode);
                if (AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia() || AppDict.isSerfacPay() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay() || AppDict.isActivPay()) {
                    userData.put("first_name", firstName);
                    userData.put("last_name", lastName);
                }
                // Only en, fr, es and in map to language ids 1, 2, 5 and 4. Any other language
                // leaves "language" unset, or at the value from an earlier submit.
                switch (AppConfig.CURRENT_LANGUAGE) {
                    case "en":
                        userData.put("language", "1");
                        break;
                    case "fr":
                        userData.put("language", "2");
                        break;
                    case "es":
                        userData.put("language", "5");
                        break;
                    case "in":
                        userData.put("language", "4");
                        break;

                }

                // The progress overlay stays visible until validateCallback hides it.
                WbApiModule.validateUser(validateCallback, userData);
            }
        });
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onBackPressed, this keeps the task stack and does not finish this
                // activity. It also logs out of the Facebook session.
                Intent intent = new Intent();
                intent.setClass(EmailActivity.this, SignInActivityV8.class);
                startActivity(intent);
                LoginManager.getInstance().logOut();
            }
        });
        long version = Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION);
        long basicVersion = 2380;
        if (basicVersion > version) {
            phoneLayout.setVisibility(View.GONE);
            mobileEditText.setVisibility(View.VISIBLE);
        } else {
            // country.json is parsed into country_info_model entries. The spinner's names are
            // built in the same order, so a selected position maps back to its entry by list
            // index.
            String json = Utils.getJson("country.json");
            Type type = new TypeToken<List<country_info_model>>() {
            }.getType();
            countryList = new Gson().fromJson(json, type);
            List countryNames = new ArrayList();
            for (int i = 0; i < countryList.size(); i++) {
                countryNames.add(((country_info_model) countryList.get(i)).getName());
            }


            ArrayAdapter countrySpinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, countryNames);
            countrySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            countrySpinner.setAdapter(countrySpinnerAdapter);
            // Fires for the initial selection and for each setSelection below. Each time it
            // updates countryCode, countryShortCode and the "+code" label, and clears the phone
            // field so digits formatted for one country do not carry over.
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    countryCode = Integer.parseInt(((country_info_model) countryList.get(position)).getCode());
                    countryShortCode = ((country_info_model) countryList.get(position)).getShort_code();

                    countryCodeText.setText("+" + countryCode);
                    phoneEditText.setText("");
                }


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Brand checks preselect fixed list indices, which depend on the order of entries in
            // country.json. When more than one check matches, the last call wins.
            if (AppDict.isPILIP()) {
                countrySpinner.setSelection(160);
            }
            if (AppDict.isUWash()) {
                countrySpinner.setSelection(94);
            }
            if (AppDict.isLavax() || AppDict.isMultihousing() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()) {
                countrySpinner.setSelection(131);
            }
            if (AppDict.isLavanti()||AppDict.isProntopayColombia()) {
                countrySpinner.setSelection(44);
            }
            if (AppDict.isProntopayChile()||AppDict.isActivPay()) {
                countrySpinner.setSelection(41);
            }
            if (AppDict.isProntopayPeru() || AppDict.isSerfacPay()) {
                countrySpinner.setSelection(159);
            }
            phoneLayout.setVisibility(View.VISIBLE);
            mobileEditText.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the thirdPartyRegisterRequest reply. It dismisses ProgressDialogLoading;
     * progressLayout was already hidden by validateCallback.
     */
    public Callback thirdPartyRegisterCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable throwable) {

            ProgressDialogLoading.dismiss();

            CommonDialog.openSingleDialog(context, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            throwable.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {

            ProgressDialogLoading.dismiss();

            int code = response.code();
            String errMessage = Utils.getErrorFromResponse(response);

            if (code == 200) {
                // Each account field of the reply is copied into AppConfig globals, which
                // ConfigManager.saveUserInfo then persists. Card number and balance become empty
                // strings when the reply carries no card.
                AppConfig.USER_ID = ((ThirdPartyRegisterResponse) response.body()).getUserId();
                AppConfig.ACCOUNT_NO = ((ThirdPartyRegisterResponse) response.body()).getAccountNo();
                AppConfig.ACCOUNT_BALANCE = ((ThirdPartyRegisterResponse) response.body()).getAccountBalance();
                AppConfig.USER_TOKEN = ((ThirdPartyRegisterResponse) response.body()).getToken();
                AppConfig.USER_NAME = ((ThirdPartyRegisterResponse) response.body()).getEmail();
                AppConfig.USER_PHONE = ((ThirdPartyRegisterResponse) response.body()).getPhone();
                AppConfig.AUTO_REFILL = ((ThirdPartyRegisterResponse) response.body()).getAutorefill();
                AppConfig.IS_GET_BONUS = ((ThirdPartyRegisterResponse) response.body()).getBonus();
                AppConfig.REFERRING = ((ThirdPartyRegisterResponse) response.body()).getReferring();
                AppConfig.REFERRED = ((ThirdPartyRegisterResponse) response.body()).getReferred();
                AppConfig.AMOUNT_REFERRED = ((ThirdPartyRegisterResponse) response.body()).getAccountReferred();
                if (((ThirdPartyRegisterResponse) response.body()).getCardNo() != null) {
                    AppConfig.CARD_NO = ((ThirdPartyRegisterResponse) response.body()).getCardNo();
                    AppConfig.CARD_BALANCE = ((ThirdPartyRegisterResponse) response.body()).getCardBalance();
                } else {
                    AppConfig.CARD_NO = "";
                    AppConfig.CARD_BALANCE = "";
                }

                ConfigManager.saveUserInfo();
                Intent intent = new Intent(context, MainActivityV8.class);
                startActivity(intent);
                if (context != null) {
                    finish();
                }
            } else {
                // A reply whose error text contains the banned-account message shows the localized
                // deactivation text instead of the raw text. An empty error shows nothing.
                if (errMessage != null && errMessage.contains("This account is banned for a reason.")) {

                    CommonDialog.openSingleDialog(context, getString(R.string.err_title_signin), getString(R.string.account_deactivated));
                } else {
                    if(!TextUtils.isEmpty(errMessage)) {
                        CommonDialog.openSingleDialog(context, getString(R.string.err_title_signin), errMessage);
                    }
                }
            }
        }
    };

    /**
     * Returns the shared field, so every register request reuses the same callback instance.
     */
    private Callback getThirdPartyRegisterCallback() {
        return thirdPartyRegisterCallback;
    }

    /**
     * Formats the number live while countryCode is 1, building "(AAA) BBB-CCCC" as digits are
     * typed and removing the punctuation as it is erased. Numbers for other codes are left as
     * typed.
     */
    public class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (countryCode == 1) {
                int len = s.toString().length();
                // count 0 means characters were removed. At length 5 only "(555)" is left after
                // erasing the space, so it is reduced back to "555". At length 10 a trailing dash
                // remains, so "(555) 123-" becomes "(555) 123".
                if (count == 0) {
                    if (len == 5) {
                        phoneEditText.setText(s.subSequence(1, 4));
                    }
                    if (len == 10) {
                        phoneEditText.setText(s.subSequence(0, 9));
                    }
                }
                // count 1 means one character was typed. The fourth digit turns "5551" into "(555)
                // 1", and the character that brings the length to 10 is split off behind a dash,
                // so "(555) 1234" becomes "(555) 123-4". Each setText reruns this watcher with
                // count equal to the new length, which matches none of these cases.
                if (count == 1) {
                    if (len == 4) {
                        String areaNumber = s.subSequence(0, 3).toString();
                        String phoneNumber = s.subSequence(3, len).toString();
                        phoneEditText.setText("(" + areaNumber + ") " + phoneNumber);
                    }

                    if (len == 10) {
                        String areaNumber = s.subSequence(0, 9).toString();
                        String phoneNumber = s.subSequence(9, len).toString();
                        phoneEditText.setText(areaNumber + "-" + phoneNumber);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }


}
