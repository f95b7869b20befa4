package com.evvolin.kiosoft2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evvolin.kiosoft2.activity.ForgerActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.activity.SrcActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.databinding.ActivitySigninBinding;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Validation;
import com.evvolin.kiosoft2.utils.customview.FormatXEditText;

import java.util.HashMap;

/**
 * The older sign-in screen: registering or binding a phone goes through the phone prompt
 * (PhoneInputConfirmListener) and RegistrationV2Activity.
 */
public class SigninActivity extends SignInActivityV8 {
    public static String savedEmail = "";
    public static String savedPassword = "";
    public ActivitySigninBinding binding;
    public String phoneNumber = "";
    public int countryCode = 1;
    public String country = "US";
    public HashMap<String, String> registrationData;
    public Context context;

    public static String getEmail() {
        return savedEmail;
    }

    public static String getPassword() {
        return savedPassword;
    }

    public static void onPhoneEntered(SigninActivity activity) {
        activity.phoneNumber = StrUtils.getPhoneNum(activity.phoneNumber == null ? "" : activity.phoneNumber);
    }

    public static void showPhoneInputDialog(SigninActivity activity, int toReg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_input, null);
        FormatXEditText input = view.findViewById(R.id.et_phone_input);
        new AlertDialog.Builder(activity).setTitle(R.string.reg_mobile_no).setView(view).setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new PhoneInputConfirmListener(activity, input, toReg))
                .setNegativeButton(R.string.popup_no, null).show();
    }

    @Override
    public void initViews() {
        context = this;
        binding = ActivitySigninBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        emailEdit = binding.signinEmail;
        passwordEdit = binding.signinPassword;
        rememberBox = binding.signinRemember;
        binding.signinLocation.setText(AppConfig.LOCATION_NAME);
        binding.btnBack.setOnClickListener(v -> finish());
        binding.signinSigninBtn.setOnClickListener(v -> signIn(emailEdit.getText().toString().trim(), passwordEdit.getText().toString()));
        binding.signinForget.setOnClickListener(v -> startActivity(new Intent(this, ForgerActivityV8.class)));
        binding.signinRescan.setOnClickListener(v -> {
            startActivity(new Intent(this, SrcActivityV8.class));
            finish();
        });
        // With an email and password typed, registering only asks for the phone; otherwise the
        // two-step form opens.
        binding.signinRegBtn.setOnClickListener(v -> {
            savedEmail = emailEdit.getText().toString().trim();
            savedPassword = passwordEdit.getText().toString();
            if (Validation.isValidEmail(savedEmail) && !TextUtils.isEmpty(savedPassword)) {
                showPhoneInputDialog(this, 1);
            } else {
                startActivity(new Intent(this, RegistrationV2Activity.class));
            }
        });
    }

    // An account without a phone binds one through the phone prompt.
    @Override
    public void goNext() {
        if (!TextUtils.isEmpty(AppConfig.USER_PHONE)) {
            super.goNext();
            return;
        }
        ProgressDialogLoading.dismiss();
        savedEmail = email;
        savedPassword = password;
        showPhoneInputDialog(this, 2);
    }
}
