/*
 * Base for outgoing BLE commands: each subclass supplies its payload bytes, and sendData passes
 * them, with a command name, to BlueToothHelper.sendData and returns its result.
 */
package com.evvolin.kiosoft2.ble.base;

import com.evvolin.kiosoft2.ble.BlueToothHelper;

public abstract class ReqCmd implements BaseCommandInterface {

    public abstract byte[] getData();

    /**
     * Uses the subclass's own command name, while the overload below lets the caller send the same
     * payload under another name.
     */
    public boolean sendData(BlueToothHelper helper) {
        return helper.sendData(getData(), getCommandName());
    }


    public boolean sendData(BlueToothHelper helper, String commandName) {
        return helper.sendData(getData(), commandName);
    }
}
