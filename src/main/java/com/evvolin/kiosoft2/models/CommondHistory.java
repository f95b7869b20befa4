package com.evvolin.kiosoft2.models;

/**
 * One BLE command exchanged with a machine, as listed by EncryptionFilter.getHistory().
 */
public class CommondHistory {
}
