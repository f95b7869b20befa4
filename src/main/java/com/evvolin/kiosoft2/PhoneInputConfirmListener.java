/*
 * Handles confirmation of the phone input dialog. It hides the keyboard, stores the entered number
 * on the activity and in AppConfig, then either shows an error dialog for invalid input or builds
 * the registration map and starts a phone validation request. The result goes to
 * ValidatePhoneCallback, which keeps this listener to reach the activity and toReg. The error
 * dialog's button goes through DismissAndRetryListener back to
 * SigninActivity.showPhoneInputDialog, so the user can enter the number again.
 */
package com.evvolin.kiosoft2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.customview.FormatXEditText;

import java.util.HashMap;

public class PhoneInputConfirmListener implements DialogInterface.OnClickListener {
    public final SigninActivity activity;
    public final FormatXEditText phoneInput;
    public final int toReg;
    public PhoneInputConfirmListener(SigninActivity activity, FormatXEditText phoneInput, int toReg) {
        this.activity = activity;
        this.phoneInput = phoneInput;
        this.toReg = toReg;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

        activity.phoneNumber = phoneInput.getInputContent();
        AppConfig.USER_PHONE = activity.phoneNumber;
        SigninActivity.onPhoneEntered(activity);

        // The length check applies only when countryCode is 1; for other codes any non-empty input
        // passes. Example: "555123" with code 1 has length 6, so the error dialog opens and no
        // request is sent.
        if (TextUtils.isEmpty(activity.phoneNumber) || (activity.countryCode == 1 && activity.phoneNumber.length() != 10)) {
            CommonDialog.openSingleDialog(activity.context, "",
                    activity.getString(R.string.number_10_digits), new DismissAndRetryListener( PhoneInputConfirmListener.this));
        } else {
            ProgressDialogLoading.show(activity);
            HashMap<String, String> data = new HashMap<>();
            data.put("email", SigninActivity.getEmail());
            data.put("password", SigninActivity.getPassword());
            data.put("confirm_password", SigninActivity.getPassword());
            data.put("sitecode", AppConfig.SITE_CODE);
            data.put("location_code", AppConfig.LOCATION_CODE);
            data.put("phone", activity.phoneNumber);
            data.put("country_code", "" + activity.countryCode);
            data.put("country", activity.country);
            // Kept on the activity so that ValidatePhoneCallback can hand it to the registration
            // screen after a 200 response.
            activity.registrationData = data;
            // Stays null when CURRENT_LANGUAGE is none of the four codes, and null is then passed
            // to validatePhone. The ids match the ones SettingsActivity sends with its
            // select-language request.
            String language = null;
            switch (AppConfig.CURRENT_LANGUAGE) {
                case "en":
                    language = "1";
                    break;
                case "fr":
                    language = "2";
                    break;
                case "es":
                    language = "5";
                    break;
                case "in":
                    language = "4";
                    break;
            }
            WbApiModule.validatePhone(new ValidatePhoneCallback(PhoneInputConfirmListener.this), activity.phoneNumber, 1, language);
        }
    }
}
