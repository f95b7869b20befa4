/*
 * Parses the GI response into a GIEntity and passes it to onGIResReceive on every call. It sets
 * the machine type only when the frame carries the expected marker, so a short or unmarked frame
 * yields an entity with no machine type set.
 */
package com.evvolin.kiosoft2.ble.response;

import com.google.auto.service.AutoService;
import com.evvolin.kiosoft2.ble.base.BaseResCmdService;
import com.evvolin.kiosoft2.ble.base.CallBackInterface;
import com.evvolin.kiosoft2.ble.entity.GIEntity;

@AutoService(BaseResCmdService.class)
public class GIRes implements BaseResCmdService<GIEntity> {

    @Override
    public GIEntity parseData(byte[] data, CallBackInterface callbackInterface) {
        GIEntity bean = new GIEntity();

        // Needs at least 8 bytes, with 0x00 and 0x01 at indexes 5 and 6. Byte 7 is read as a
        // signed value, so 0x02 gives machine type 2.
        if (data.length >= 8 && data[5] == 0x00 && data[6] == 0x01) {
            bean.setMachineType(Integer.parseInt(String.valueOf(data[7])));
        }

        callbackInterface.onGIResReceive(bean);
        return bean;
    }

    @Override
    public String getCommandName() {
        return "GI";
    }
}
