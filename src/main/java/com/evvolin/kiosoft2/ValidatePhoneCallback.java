/*
 * Receives the phone validation result started by PhoneInputConfirmListener and reaches the
 * sign-in activity through that listener. A 200 response opens the registration screen with the
 * phone number, the registration map, toReg, the country code and the country, then finishes the
 * sign-in activity. Any other code shows the server's error text with a button that reopens the
 * phone input through RetryListener.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;

import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ProgressDialogLoading;
import com.evvolin.kiosoft2.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidatePhoneCallback implements Callback {
    public final PhoneInputConfirmListener listener;
    public ValidatePhoneCallback(PhoneInputConfirmListener listener) {
        this.listener = listener;
    }
    @Override
    public void onFailure(Call call, Throwable t) {
        // The loading dialog is closed for both outcomes. On failure the error is shown, and its
        // button reopens the phone input.
        ProgressDialogLoading.dismiss();
        CommonDialog.openSingleDialog(listener.activity.context, "",
                listener.activity.getString(R.string.err_msg_try_again_new), new RetryListener(ValidatePhoneCallback.this));
        t.printStackTrace();
    }
    @Override
    public void onResponse(Call call, Response response) {
        ProgressDialogLoading.dismiss();
        int code = response.code();
        // The error text is read before the status check but is used only when the code is not
        // 200.
        String err = Utils.getErrorFromResponse(response);
        if (code == 200) {
            Intent intent = new Intent(listener.activity, RegistrationV2Activity.class);
            intent.putExtra("phone", listener.activity.phoneNumber);
            intent.putExtra("data", listener.activity.registrationData);
            intent.putExtra("toReg", listener.toReg);
            // The country code is passed as a string, matching the country_code entry in the
            // registration map.
            intent.putExtra("country_code", "" + listener.activity.countryCode);
            intent.putExtra("country", listener.activity.country);
            listener.activity.startActivity(intent);
            listener.activity.finish();
        } else {
            CommonDialog.openSingleDialog(listener.activity.context, "",
                    err, new RetryListener(ValidatePhoneCallback.this));
        }
    }
}
