/*
 * Builds AlertDialogs that cannot be cancelled, so the user leaves them only through a button, and
 * routes all of them through show. show skips any dialog whose Activity is finishing. It then
 * colours whichever positive and negative buttons exist with color_button_back. The one-button
 * form labels its button dialog_ok; a null listener there just lets the click close the dialog.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.evvolin.kiosoft2.R;

/**
 * Plain AlertDialogs: one OK button, no button, or two buttons.
 */
public class CommonDialog {

    public static void openSingleDialog(Context context, String title, String msg) {
        openSingleDialog(context, title, msg, null);
    }

    public static void openSingleDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(title).setMessage(msg).setPositiveButton(R.string.dialog_ok, okListener);
        show(context, builder);
    }

    public static void openNobuttonDialog(Context context, String title, String msg) {
        show(context, new AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(msg));
    }

    public static void openDoubleDialog(Activity activity, String positiveText, String negativeText, String title, String msg,
                                        DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                        DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle(title).setMessage(msg)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative)
                .setOnDismissListener(onDismiss);
        show(activity, builder);
    }

    private static void show(Context context, AlertDialog.Builder builder) {
        // A finishing Activity gets no dialog: the call returns without showing anything. A
        // Context that is not an Activity is never skipped here.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The colours are set on the dialog returned by show, because the button views are read
        // from the built dialog and not from the builder.
        AlertDialog dialog = builder.show();
        int color = ContextCompat.getColor(context, R.color.color_button_back);
        // Each button is checked for null before it is coloured, since a dialog may lack either
        // one.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        }
    }
}
