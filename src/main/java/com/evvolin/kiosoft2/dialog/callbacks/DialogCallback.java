/*
 * Listener for a two-choice dialog; TipDialog calls onCancel from its left button and onConfirm
 * from its right one.
 */
package com.evvolin.kiosoft2.dialog.callbacks;

public interface DialogCallback {
    void onCancel();

    void onConfirm();
}
