/*
 * Holds the sign-in state that the phone prompt reads: the statically saved email and password,
 * plus the per-screen phone number, country and registration data. showPhoneInputDialog opens the
 * prompt, and its OK button hands the activity, the input and toReg to PhoneInputConfirmListener.
 */
package com.evvolin.kiosoft2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.customview.FormatXEditText;

import java.util.HashMap;

/**
 * What the sign-in screen's phone prompt (PhoneInputConfirmListener and its callbacks) reads; the
 * screen itself is activity.SignInActivityV8, which extends this.
 */
public class SigninActivity extends AppCompatActivity {
    /**
     * Static, so every instance and the static getters see the same value.
     */
    public static String savedEmail = "";
    public static String savedPassword = "";
    public String phoneNumber = "";
    public int countryCode = 1;
    public String country = "US";
    public HashMap<String, String> registrationData;
    public Context context = this;

    public static String getEmail() {
        return savedEmail;
    }

    public static String getPassword() {
        return savedPassword;
    }

    public static void onPhoneEntered(SigninActivity activity) {
        // A null phone number is treated as empty before StrUtils.getPhoneNum rewrites it in
        // place.
        activity.phoneNumber = StrUtils.getPhoneNum(activity.phoneNumber == null ? "" : activity.phoneNumber);
    }

    public static void showPhoneInputDialog(SigninActivity activity, int toReg) {
        // Inflated with no parent because the view becomes the dialog's content.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_input, null);
        FormatXEditText input = view.findViewById(R.id.et_phone_input);
        // The prompt can't be dismissed by tapping outside it; only OK or No closes it, and No
        // does nothing else.
        new AlertDialog.Builder(activity).setTitle(R.string.reg_mobile_no).setView(view).setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new PhoneInputConfirmListener(activity, input, toReg))
                .setNegativeButton(R.string.popup_no, null).show();
    }
}
