/*
 * Parses one reply command, returning a value of type T and reporting through the given callback.
 */
package com.evvolin.kiosoft2.ble.base;

/**
 * Parser of one reply command, found through ServiceLoader (@AutoService).
 * data is the whole frame, STX to ETX.
 */
public interface BaseResCmdService<T> extends BaseCommandInterface {
    T parseData(byte[] data, CallBackInterface callbackInterface);
}
