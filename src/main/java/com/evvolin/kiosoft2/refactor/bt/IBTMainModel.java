/*
 * Read side of the Bluetooth reply store; callers cast each stored object to its response type.
 */
package com.evvolin.kiosoft2.refactor.bt;

public interface IBTMainModel {
    /**
     * The last parsed reply of a command ("VI", "AR", "AE", "CS"), or null.
     */
    Object getResponse(String cmd);

    void onDestroy();
}
