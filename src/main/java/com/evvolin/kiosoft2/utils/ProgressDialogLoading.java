/*
 * Keeps one static full-screen, non-cancelable loading dialog; show does nothing while one exists.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evvolin.kiosoft2.R;

/**
 * loading 加载工具类
 */
public class ProgressDialogLoading {

    public static Dialog dialog;
    public static Activity activity;

    public static void show(Activity mActivity) {
        if (dialog == null && !mActivity.isFinishing()) {
            activity = mActivity;

            View view = View.inflate(mActivity, R.layout.progress_dialog, null);
            dialog = new Dialog(mActivity, R.style.dialogFullscreen);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    public static void dismiss() {

        // Skips dismiss when the owning activity is finishing, but always clears both fields so
        // the next show creates a fresh dialog.
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;

    }
}
