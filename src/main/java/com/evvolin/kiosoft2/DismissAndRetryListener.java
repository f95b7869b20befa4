/*
 * Dialog button handler that closes its own dialog and reopens the phone input dialog on the same
 * sign-in activity, passing along the listener's toReg value.
 */
package com.evvolin.kiosoft2;

import android.content.DialogInterface;

public class DismissAndRetryListener implements DialogInterface.OnClickListener {
    public final PhoneInputConfirmListener listener;

    public DismissAndRetryListener(PhoneInputConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        SigninActivity.showPhoneInputDialog(listener.activity, listener.toReg);
    }
}
