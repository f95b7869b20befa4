/*
 * Runs a two-step sign-up inside one fragment container. On a fresh start, onCreate picks the
 * first page: the SMS code page when the intent carries both "phone" and "data", otherwise an
 * empty form. The fragments report back through the two listener interfaces. A submitted form
 * pushes the code page onto the back stack. Continue opens home and closes this screen. The single
 * countDownTimer is shared between resend requests and cancelled in onDestroy.
 */
package com.evvolin.kiosoft2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.fragment.RegistrationFormFragment;
import com.evvolin.kiosoft2.fragment.RegistrationSMSCodeFragment;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.HashMap;

/**
 * Two-step registration: the form page, then the SMS code page. With a phone and data in the
 * intent (phone prompt, third-party sign-up) it opens on the code page with "toReg" as its status.
 */
public class RegistrationV2Activity extends AppCompatActivity implements RegistrationFormFragment.OnFormFragmentListener, RegistrationSMSCodeFragment.OnSMSCodeFragmentInteractionListener {
    public View progressBar;
    public CountDownTimer countDownTimer;

    @Override
    public void attachBaseContext(Context newBase) {
        // Every context this screen uses is wrapped by Utils.attachBaseContext before the activity
        // sees it.
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_v2);
        progressBar = findViewById(R.id.progress_bar_reg);
        // After recreation the fragment manager restores the current page itself. Replacing it
        // here would throw away the user's progress.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("data");
            String phone = intent.getStringExtra("phone");
            // Both extras are needed for the code page. For example, country_code "44" and phone
            // "7000" give "44-7000". "toReg" defaults to 1, the value the form path also passes.
            Fragment fragment = data == null || phone == null ? RegistrationFormFragment.newInstance("", "")
                    : RegistrationSMSCodeFragment.newInstance(intent.getStringExtra("country_code") + "-" + phone, true, data, intent.getIntExtra("toReg", 1));
            getSupportFragmentManager().beginTransaction().replace(R.id.reg_fragment_container, fragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the resend view after the screen is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    public void progressBarOn() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void progressBarOff() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFormPageSubmitSuccess(String fullPhone, HashMap<String, String> params) {
        // Adding to the back stack lets Back return to the filled form from the code page.
        getSupportFragmentManager().beginTransaction().replace(R.id.reg_fragment_container, RegistrationSMSCodeFragment.newInstance(fullPhone, true, params, 1)).addToBackStack(null).commit();
    }

    @Override
    public void onFormPageSubmitFailed() {
        // Only the failure path hides the progress bar here; on success the code page replaces the
        // form.
        progressBarOff();
    }

    @Override
    public void onContinueClick() {
        // Finishing keeps Back on home from returning to the registration pages.
        startActivity(SignInActivityV8.getHomeIntent(this));
        finish();
    }

    // A new code can be asked for once a minute.
    @Override
    public void onSMSSendListener(TextView tv) {
        // Cancelling any running countdown keeps two timers from writing to the same view. Holding
        // the original label lets onFinish restore it.
        if (countDownTimer != null) countDownTimer.cancel();
        CharSequence text = tv.getText();
        tv.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 42,300 ms left, integer division gives 42. The label reads the original
                // text, then " (42", the time suffix, and ")".
                tv.setText(text + " (" + millisUntilFinished / 1000 + getString(R.string.register_confirm_num_time) + ")");
            }

            @Override
            public void onFinish() {
                tv.setText(text);
                tv.setEnabled(true);
            }
        }.start();
    }
}
