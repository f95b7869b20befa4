/*
 * Names a BLE command; parsers are looked up by this name.
 */
package com.evvolin.kiosoft2.ble.base;

public interface BaseCommandInterface {
    /**
     * Two-letter command code, e.g. "GV".
     */
    String getCommandName();
}
