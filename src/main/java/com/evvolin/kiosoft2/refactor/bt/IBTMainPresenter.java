/*
 * Receives raw Bluetooth bytes and sends commands, with one handler per command. BTMainModel calls
 * handleVI, handleCS, handleAR and handleAE after storing the matching reply.
 */
package com.evvolin.kiosoft2.refactor.bt;

public interface IBTMainPresenter {
    void onBtDataReturned(byte[] data);

    boolean sendBtData(byte[] data, String cmd);

    void handleVI();

    void handleAR();

    void handleAE();

    void handleGV();

    void handleGI();

    void handleFC();

    void handleCS();

    void handleCO();

    void handleGP();

    void handleSE();

    void onDestroy();
}
