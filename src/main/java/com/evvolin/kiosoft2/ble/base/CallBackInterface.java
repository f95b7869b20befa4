/*
 * Receives parsed BLE replies, with one method each for the GI, VI and GV replies, each taking the
 * entity built from that reply.
 */
package com.evvolin.kiosoft2.ble.base;

import com.evvolin.kiosoft2.ble.entity.GIEntity;
import com.evvolin.kiosoft2.ble.entity.GVEntity;
import com.evvolin.kiosoft2.ble.entity.VIEntity;

public interface CallBackInterface {
    void onGIResReceive(GIEntity entity);

    void onVIResReceive(VIEntity entity);

    void onGVResReceive(GVEntity entity);
}
