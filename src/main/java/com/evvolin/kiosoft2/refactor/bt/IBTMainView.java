/*
 * Screen callbacks that the Bluetooth flow uses to report failures and update the UI.
 */
package com.evvolin.kiosoft2.refactor.bt;

public interface IBTMainView {
    void ui_dialog_start_fail();

    void disconnectBt();

    void progressBarOff();

    void ui_dialog_get_noInfo();
}
