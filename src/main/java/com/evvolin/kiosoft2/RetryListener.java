/*
 * Dialog button handler that reopens the phone input dialog, reusing the activity and toReg held
 * by the callback's listener; it does not dismiss the dialog itself.
 */
package com.evvolin.kiosoft2;

import android.content.DialogInterface;

public class RetryListener implements DialogInterface.OnClickListener {
    public final ValidatePhoneCallback callback;

    public RetryListener(ValidatePhoneCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SigninActivity.showPhoneInputDialog(callback.listener.activity, callback.listener.toReg);
    }
}
