/*
 * Builds the GV request: type 0, type 1 and any other type all leave the payload null, so sendData
 * passes null as the data.
 */
package com.evvolin.kiosoft2.ble.request;

import com.evvolin.kiosoft2.ble.base.ReqCmd;

public final class GVReq extends ReqCmd {
    public byte[] data;

    public GVReq(int type) {
        switch (type) {
            case 0:
                data = null;
                break;
            case 1:
                data = null;
                break;
        }
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String getCommandName() {
        return "GV";
    }
}
