/*
 * Parses a VI response into a VIEntity and keeps the raw frame on it. A frame of at least 10 bytes
 * gives the machine-type byte at index 9, capability flags read by ByteUtils and EncryptionFilter,
 * and a TerminalInfo. A shorter frame gets only a TerminalInfo built from an empty array. When a
 * non-null callback is passed, it fires exactly once on every path. The entity is returned only
 * when session keys are supported and no random value follows; every other path returns null.
 */
package com.evvolin.kiosoft2.ble.response;

import com.google.auto.service.AutoService;
import com.evvolin.kiosoft2.ble.base.BaseResCmdService;
import com.evvolin.kiosoft2.ble.base.CallBackInterface;
import com.evvolin.kiosoft2.ble.entity.VIEntity;
import com.evvolin.kiosoft2.flow.TerminalInfo;
import com.evvolin.kiosoft2.utils.ByteUtils;
import com.evvolin.kiosoft2.utils.EncryptionFilter;

@AutoService(BaseResCmdService.class)
public class VIRes implements BaseResCmdService<VIEntity> {

    @Override
    public VIEntity parseData(byte[] data, CallBackInterface callbackInterface) {
        VIEntity bean = new VIEntity();
        bean.setData(data);
        if (data.length >= 10) {
            // The machine type is a new one-byte array filled from frame byte 9, so it does not
            // share the frame's array.
            bean.setMachineType(new byte[1]);
            System.arraycopy(data, 9, bean.getMachineType(), 0, 1);

            bean.setSupportNewTopOff(ByteUtils.getSupportNewTopOff(data));
            bean.setSupportVendingMachine(ByteUtils.getSupportVendingMachine(data));
            bean.setNewIsNetworkFlow(ByteUtils.getSupportPulseMachine(data));
            bean.setViMachineType(ByteUtils.getVIMachineType(data));
            bean.setSupportNB(ByteUtils.getSupportNativeBalance(data));
            bean.setSupportPulseMachine(ByteUtils.isSupportNewPulseMachine(data));
            bean.setSupportRSA(EncryptionFilter.get().isSupportRSA(data));
            bean.setUpdateReader(ByteUtils.isSupportReader(data));
            bean.setTerminalInfo(new TerminalInfo(data));
            // A reader with session keys sends its random value after the flag byte (frame byte 12), up to the LRC.
            if (bean.getTerminalInfo().isSupportBTSessionKey()) {
                // Math.max keeps the second argument at 13 or more, so for frames of 15 bytes or
                // fewer both arguments are 13.
                bean.setViRandom(ByteUtils.subByteArray(data, 13, Math.max(13, data.length - 2)));
            }

            // Only this case returns the entity: session keys are supported, but the random value
            // is empty.
            if (bean.getTerminalInfo().isSupportBTSessionKey() && ByteUtils.isEmpty(bean.getViRandom())) {
                if (callbackInterface != null) {
                    callbackInterface.onVIResReceive(bean);
                }
                return bean;
            }
        } else {
            // Short frames still get a TerminalInfo, so getTerminalInfo returns an object on every
            // path through this method.
            bean.setTerminalInfo(new TerminalInfo(new byte[]{}));
        }
        if (callbackInterface != null) {
            callbackInterface.onVIResReceive(bean);
        }
        // Every path except the empty-random case ends here and returns null after the callback.
        return null;
    }

    @Override
    public String getCommandName() {
        return "VI";
    }
}
