/*
 * Builds the GI request payload: type 0 leaves it null, type 1 gives the single byte 0x01, and any
 * other type also leaves it null.
 */
package com.evvolin.kiosoft2.ble.request;

import com.evvolin.kiosoft2.ble.base.ReqCmd;

public final class GIReq extends ReqCmd {
    public byte[] data;

    public GIReq(int type) {
        switch (type) {
            case 0:
                data = null;
                break;
            case 1:
                data = new byte[]{0x01};
                break;
        }
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String getCommandName() {
        return "GI";
    }
}
