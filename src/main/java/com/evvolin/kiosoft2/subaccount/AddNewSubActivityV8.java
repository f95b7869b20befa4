/*
 * Lets the user invite a new sub-account by nickname plus either an email address or a phone
 * number, and posts it through WbApiModule.addSubAccounts. onCreate reads the existing
 * sub-accounts from the "subList" intent extra as JSON, then builds the phone input: it loads the
 * country list, picks a default country, and wires the picker, the input filters and a formatting
 * watcher. The email and phone tabs set accountType, which decides which field submit validates
 * and which parameter it sends. countryCode is shared by the picker, the watcher and submit, so
 * changing the country changes both formatting and validation. The activity returns result 101 on
 * success and 102 on a 401 response.
 */
package com.evvolin.kiosoft2.subaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.databinding.ActivityAddNewSubV8Binding;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.SubAccountsList;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewSubActivityV8 extends BaseActivityV8 implements View.OnClickListener {

    /**
     * 1 means email and 0 means phone; it starts at 1, so submit checks the email field until the
     * phone tab is tapped.
     */
    private int accountType = 1;
    private ActivityAddNewSubV8Binding binding;
    /**
     * Untyped list of country_info_model read from country.json in initPhoneInput;
     * applyDefaultCountry and the picker both index into it by position.
     */
    private List countries;
    /**
     * Existing sub-accounts decoded from the "subList" extra in onCreate; used only for the
     * nickname duplicate check.
     */
    private List<SubAccountsList.SubBean> subList = new ArrayList<>();
    /**
     * Position in countries last chosen; it is passed to the picker so the picker opens on the
     * current country.
     */
    private int selectedCountryIndex = 0;
    /**
     * Cleaned phone number, rebuilt on each phone submit before validation and sent as "phone".
     */
    String phoneNumber = "";

    /**
     * Numeric dialing code of the selected country, parsed from country_info_model.getCode(). It
     * stays 1 until applyDefaultCountry or the picker sets it, and it drives both the phone
     * formatting and the length checks.
     */
    private int countryCode = 1;

    private void onLeftIconClick(View v) {
        // isClearUuid is set false on every exit this class triggers itself: the back icon, the
        // back key, a successful invite and a 401.
        isClearUuid = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        isClearUuid = false;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddNewSubV8Binding.inflate(getLayoutInflater());
        initFrame(binding.getRoot());
        mTitle.setText(getString(R.string.new_sub_accounts));
        mMenuBtn.setImageResource(R.mipmap.icon_back);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_last_page));
        titleView.setLeftIconClick(this::onLeftIconClick);

        binding.tvEmailType.setOnClickListener(this);
        binding.tvPhoneType.setOnClickListener(this);
        binding.tvSubmit.setOnClickListener(this);

        // The extra holds a JSON array of SubBean; Gson builds the typed list from the generic
        // type captured by the anonymous TypeToken.
        String subs_str = getIntent().getStringExtra("subList");
        Gson gson = new Gson();
        subList = gson.fromJson(subs_str, new TypeToken<List<SubAccountsList.SubBean>>() {
        }.getType());
        // Runs after binding is set, because it reads and wires views inside includeSelectCountry.
        initPhoneInput();
    }

    @Override
    public void onClick(View v) {
        // Each tab shows its own input, hides the other, relabels the field, and moves the
        // highlighted background and text colour to the tapped tab.
        if (v.getId() == R.id.tv_email_type) {
            accountType = 1;
            binding.includeSelectCountry.llLoginPhone.setVisibility(View.GONE);
            binding.edEmail.setVisibility(View.VISIBLE);
            binding.tvInputName.setText(getString(R.string.email));
            binding.tvEmailType.setBackground(getResources().getDrawable(R.drawable.add_sub_account_text_bg));
            binding.tvPhoneType.setBackgroundColor(Color.TRANSPARENT);

            binding.tvEmailType.setTextColor(getResources().getColor(R.color.com_btn_text_color));
            binding.tvPhoneType.setTextColor(getResources().getColor(R.color.com_btn_not_sel_text_color));


        } else if (v.getId() == R.id.tv_phone_type) {
            accountType = 0;
            binding.includeSelectCountry.llLoginPhone.setVisibility(View.VISIBLE);
            binding.edEmail.setVisibility(View.GONE);
            binding.tvInputName.setText(getString(R.string.reg_mobile_no));
            binding.tvEmailType.setBackgroundColor(Color.TRANSPARENT);
            binding.tvPhoneType.setBackground(getResources().getDrawable(R.drawable.add_sub_account_text_bg));

            binding.tvPhoneType.setTextColor(getResources().getColor(R.color.com_btn_text_color));
            binding.tvEmailType.setTextColor(getResources().getColor(R.color.com_btn_not_sel_text_color));


        } else if (v.getId() == R.id.tv_submit) {
            // Checks run in a fixed order: network, nickname present, nickname unused, then the
            // phone or email rules. The first check that fails shows a one-button dialog and
            // returns before any request is made.
            if (!isNetworkAvailable()) {
                TipDialog.Companion.onShow(this, mContext, 1, getString(R.string.err_title_server_new),
                        getString(R.string.err_refill_msg), getString(R.string.dialog_ok), null, null, null);
                return;
            }

            if (TextUtils.isEmpty(binding.edName.getText().toString().trim())) {
                TipDialog.Companion.onShow(this, this, 1, getString(R.string.add_newsub1),
                        null, getString(R.string.dialog_ok), null, null, null);
                return;
            }
            // Passes the untrimmed text; isDuplicateNickname trims it itself.
            if (isDuplicateNickname(binding.edName.getText().toString()) ) {
                TipDialog.Companion.onShow(this, this, 1, getString(R.string.add_sub_account_invitation_fail),
                        getString(R.string.add_newsub2), getString(R.string.dialog_ok), null, null, null);

                return;
            }

            // Phone branch: an empty field gives an empty number. Otherwise the text goes through
            // StrUtils.getPhoneNum, and for dialing code 63 also through getPhoneNumPH, before the
            // length rules apply.
            if (accountType == 0) {
                String phone = binding.includeSelectCountry.tvEdtSigninPhone.getText().toString();
                if (phone.isEmpty()) {
                    phoneNumber = "";
                } else {
                    phoneNumber = StrUtils.getPhoneNum(phone);
                }

                if (countryCode == 63) {
                    phoneNumber = StrUtils.getPhoneNumPH(phoneNumber);
                }
                // An empty result after cleaning is rejected for every country.
                if (phoneNumber.length() == 0) {
                    TipDialog.Companion.onShow(this, this, 1, getString(R.string.register_tip_enter_phone),
                            null, getString(R.string.dialog_ok), null, null, null);
                    return;
                }
                // For dialing code 1 the cleaned number must be exactly 10 characters long; a
                // length of 9 or 11, for example, stops here.
                if (countryCode == 1 && phoneNumber.length() != 10) {
                    TipDialog.Companion.onShow(this, this, 1, getString(R.string.register_tip_phone_valid),
                            null, getString(R.string.dialog_ok), null, null, null);
                    return;
                }
                // For dialing code 62, a cleaned number shorter than 9 characters is rejected.
                // Codes other than 1 and 62 only have to be non-empty, apart from the 14-character
                // input filter.
                if(countryCode==62&&phoneNumber.length()<9&&phoneNumber.length()>0){
                    TipDialog.Companion.onShow(this, this, 1, getString(R.string.reg_form_frag_must_enter_10nums),
                            null, getString(R.string.dialog_ok), null, null, null);
                    return;
                }



            } else {
                // Email branch: an empty address, a badly formed address and one equal to
                // AppConfig.USER_NAME all get the same invalid-address dialog.
                if (TextUtils.isEmpty(binding.edEmail.getText().toString().trim())) {
                    TipDialog.Companion.onShow(this, this, 1, getString(R.string.invalid_email_addr),
                            getString(R.string.invalid_email_addr_msg), getString(R.string.dialog_ok), null, null, null);
                    return;
                }
                if (!Validation.isValidEmail(binding.edEmail.getText().toString().trim())) {
                    TipDialog.Companion.onShow(this, this, 1, getString(R.string.invalid_email_addr),
                            getString(R.string.invalid_email_addr_msg), getString(R.string.dialog_ok), null, null, null);
                    return;
                }
                if (binding.edEmail.getText().toString().trim().equals(AppConfig.USER_NAME)) {
                    TipDialog.Companion.onShow(this, this, 1, getString(R.string.invalid_email_addr),
                            getString(R.string.invalid_email_addr_msg), getString(R.string.dialog_ok), null, null, null);
                    return;
                }
            }

            // country_code is sent for both account types, but only one of phone or email is
            // added. The nickname is trimmed here, as it was in the checks.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", AppConfig.USER_ID);
            params.put("token", AppConfig.USER_TOKEN);
            params.put("country_code", "" + countryCode);
            params.put("nickname", binding.edName.getText().toString().trim());
            if (accountType == 0) {
                params.put("phone", phoneNumber);
            } else {
                params.put("email", binding.edEmail.getText().toString().trim());
            }

            // Both callbacks dismiss the loading dialog as their first step.
            ProgressDialogLoading.show(this);
            WbApiModule.addSubAccounts(params, new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    ProgressDialogLoading.dismiss();
                    // Any transport failure, such as no connection or a timeout, shows one failure
                    // dialog and leaves the screen open so the user can retry.
                    CommonDialog.openSingleDialog(AddNewSubActivityV8.this, getString(R.string.invi_sent_failed), getString(R.string.check_internet_and_try));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    ProgressDialogLoading.dismiss();
                    // Starts as an empty object, so the status checks below still have an object
                    // to query if parsing fails.
                    JSONObject errorObj=new JSONObject();
                    try {
                        if(response.code()==200){
                            // A response body can be read only once, so each branch reads just one
                            // of body or errorBody. One that is not JSON leaves errorObj empty, and
                            // the status still picks the dialog. Status codes other than 200, 400
                            // and 401 show nothing.
                            errorObj = new JSONObject(((ResponseBody)response.body()).string());
                        }else{
                            errorObj = new JSONObject(response.errorBody().string());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (response.code() == 200) {
                            // The screen stays open until the user taps the success dialog; only
                            // then does the caller get result 101.
                            CommonDialog.openSingleDialog(AddNewSubActivityV8.this, "", getString(R.string.invi_sent_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isClearUuid = false;
                                    setResult(101);
                                    finish();
                                }
                            });
                        } else if(response.code()==400){
                            // The server's message is shown only when it is non-empty and
                            // ServiceRequestHelper reports support. Otherwise the fixed
                            // account_has_invited text is shown.
                            if(!TextUtils.isEmpty(errorObj.optString("message"))&& ServiceRequestHelper.Companion.isSupportServiceRequest()){
                                CommonDialog.openSingleDialog(AddNewSubActivityV8.this, getString(R.string.invi_sent_failed),errorObj.getString("message"));

                            }else {
                                CommonDialog.openSingleDialog(AddNewSubActivityV8.this, getString(R.string.invi_sent_failed), getString(R.string.account_has_invited));
                            }
                        } else if(response.code()==401){
                            // A 401 closes the screen at once with result 102, with no dialog.
                            isClearUuid = false;
                            setResult(102);
                            finish();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }



    /**
     * Compares the trimmed input exactly, case included, with each stored nickname. Stored names
     * are not trimmed, so " Bob" on record and "Bob" typed do not match.
     */
    private boolean isDuplicateNickname(String nickname) {
        for (SubAccountsList.SubBean sub : subList) {
            if (nickname.trim().equals(sub.getNickname())) {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(View view) {
        // Uses the clicked view's window token, so the soft keyboard closes before the country
        // popup opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showCountryPicker(View v) {
        hideKeyboard(v);

        // The listener holds this activity and writes the picked country back into its fields.
        CommmonPopWindow.showPhone(this, binding.includeSelectCountry.tvLoginPhoneArea, selectedCountryIndex, countries, new CountryPickListener(this));
    }

    /**
     * Later checks override earlier ones, so if several AppDict flags are true the last matching
     * one wins. If none is true, index 0 is used.
     */
    private void applyDefaultCountry() {
        int defaultCountryIndex = 0;

        if (AppDict.isPILIP()) {
            defaultCountryIndex = 160;
        }
        if (AppDict.isUWash()) {
            defaultCountryIndex = 94;
        }
        if (AppDict.isLavax() || AppDict.isMultihousing() || AppDict.isMayalavPay() || AppDict.isKiosoftWash() || AppDict.isEcoPay()) {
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
        if (countries.size() >= defaultCountryIndex - 1) {
            // Keeps selectedCountryIndex, the area label, the "+code" label and countryCode in
            // step with the chosen entry; parseInt throws if the code text is not a plain integer.
            selectedCountryIndex = defaultCountryIndex;
            binding.includeSelectCountry.tvLoginPhoneArea.setText(((country_info_model) countries.get(defaultCountryIndex)).getShort_code());
            binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + ((country_info_model) countries.get(defaultCountryIndex)).getCode());
            countryCode = Integer.parseInt(((country_info_model) countries.get(defaultCountryIndex)).getCode());
        }
    }

    private void initPhoneInput() {
        // The country list has to be loaded before applyDefaultCountry and the picker run, since
        // both index into it.
        String json = Utils.getJson("country.json");
        Gson gson = new Gson();
        Type type = new TypeToken<List<country_info_model>>() {
        }.getType();
        countries = gson.fromJson(json, type);

        applyDefaultCountry();
        binding.includeSelectCountry.tvLoginPhoneArea.setOnClickListener(v -> showCountryPicker(v));
        // The first filter caps the text at 14 characters. The second drops a single typed
        // non-digit by returning an empty string; returning null keeps the input. Inserts longer
        // than one character pass the second filter unchecked. This is why the brackets, space and
        // dash that PhoneTextWatcher sets through setText get through it.
        binding.includeSelectCountry.tvEdtSigninPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.toString();
                if (isSingleNonDigit(input)) {
                    return "";
                }
                return null;
            }
        }});
        binding.includeSelectCountry.tvEdtSigninPhone.addTextChangedListener(new PhoneTextWatcher());
    }


    /**
     * Reformats the number as it is typed, but only while the dialing code is 1; for other codes
     * the text stays as typed.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each setText below fires this method again with count equal to the whole new text
            // length, 3, 7 or 9 here, which is neither 0 nor 1, so the formatting does not repeat
            // itself.
            if (countryCode == 1) {
                int inputlenthUS = s.toString().length();
                // Deleting: at length 5, "(123)" falls back to "123". At length 10, "(123) 456-"
                // loses its dash and becomes "(123) 456".
                if (count == 0) {
                    if (inputlenthUS == 5) {
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(s.subSequence(1, 4));
                    }
                    if (inputlenthUS == 10) {
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(s.subSequence(0, 9));
                    }
                }
                // Typing: when one character makes the length 4, "1234" becomes "(123) 4". When it
                // makes the length 10, "(123) 4567" becomes "(123) 456-7".
                if (count == 1) {
                    if (inputlenthUS == 4) {
                        String left_code = s.subSequence(0, 3).toString();
                        String right_code = s.subSequence(3, inputlenthUS).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText("(" + left_code + ")" + " " + right_code);
                    }
                    if (inputlenthUS == 10) {
                        String left_code = s.subSequence(0, 9).toString();
                        String right_code = s.subSequence(9, inputlenthUS).toString();
                        binding.includeSelectCountry.tvEdtSigninPhone.setText(left_code + "-" + right_code);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * True only for a one-character string that is not one of the ten ASCII digits. Null, empty
     * and longer input return false, so the filter keeps them.
     */
    private boolean isSingleNonDigit(String input) {
        return input != null && input.length() == 1 && !"0".equals(input) && !"1".equals(input)
                && !"2".equals(input) && !"3".equals(input) && !"4".equals(input)
                && !"5".equals(input) && !"6".equals(input) && !"7".equals(input)
                && !"8".equals(input) && !"9".equals(input);
    }

    // Country picker: selects the country and clears the phone typed for the old one.
    private static class CountryPickListener implements CommmonPopWindow.UserClickListener {
        /**
         * Activity whose country fields and labels this listener updates.
         */
        private final AddNewSubActivityV8 activity;

        CountryPickListener(AddNewSubActivityV8 activity) {
            this.activity = activity;
        }

        @Override
        public void getUserPosition(int position) {
            // position indexes the same countries list that was passed to the popup.
            country_info_model country = (country_info_model) activity.countries.get(position);
            activity.selectedCountryIndex = position;
            activity.countryCode = Integer.parseInt(country.getCode());
            activity.binding.includeSelectCountry.tvLoginPhoneArea.setText(country.getShort_code());
            activity.binding.includeSelectCountry.tvLoginPhoneCode.setText("+" + country.getCode());
            // This setText runs PhoneTextWatcher with the new countryCode already set, and empty
            // text matches none of its formatting lengths.
            activity.binding.includeSelectCountry.tvEdtSigninPhone.setText("");
        }

        @Override
        public void onDismissL() {
        }
    }
}
