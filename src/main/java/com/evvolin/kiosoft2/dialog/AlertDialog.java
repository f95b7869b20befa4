/*
 * Builds dialogs from a layout resource and exposes their views by id. Builder collects the
 * layout, whether the dialog can be cancelled and whether it spans the full width. create then
 * inflates the layout, wraps it in the dialog and applies those settings. The caller shows the
 * dialog and uses getView to reach its children.
 */
package com.evvolin.kiosoft2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evvolin.kiosoft2.R;

/**
 * A dialog showing a given layout; its views are reached with getView(id).
 */
public class AlertDialog extends Dialog {
    private final View contentView;

    /**
     * Private, so dialogs come only from Builder.create.
     */
    private AlertDialog(Context context, View contentView) {
        super(context, R.style.dialog_alert_input);
        this.contentView = contentView;
        setContentView(contentView);
    }

    public View getView(int id) {
        // Searches only the inflated content view; an id not in that layout gives null.
        return contentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        /**
         * Dialogs can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * Starts at 0; it must be set through setContentView before create, or inflating fails.
         */
        private int layoutRes;
        private boolean fullWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder fullWidth() {
            fullWidth = true;
            return this;
        }

        public AlertDialog create() {
            // Inflated without a parent, so the layout's root layout_ attributes are ignored.
            AlertDialog dialog = new AlertDialog(context, View.inflate(context, layoutRes, null));
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (fullWidth && window != null) {
                // Width fills the screen and height wraps the content; without fullWidth, the
                // window size is left as the style sets it.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
