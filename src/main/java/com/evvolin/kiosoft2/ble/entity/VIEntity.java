/*
 * Holds a parsed VI reply with a getter and a setter for each value. Flags default to false, and
 * arrays and objects default to null, until a parser sets them. As a result, a value the parser
 * never set reads as unsupported. Arrays are stored and returned as the same objects, with no copy
 * made.
 */
package com.evvolin.kiosoft2.ble.entity;

import com.evvolin.kiosoft2.flow.TerminalInfo;

/**
 * VI reply: reader capabilities.
 */
public class VIEntity {
    private byte[] data;
    private byte[] machineType;
    private boolean supportNewTopOff;
    private boolean supportVendingMachine;
    private boolean supportPulseMachine;
    private boolean newIsNetworkFlow;
    /**
     * The machine type as a number, set apart from the machineType bytes; nothing here keeps the
     * two in step.
     */
    private int viMachineType;
    private boolean supportNB;
    private boolean supportRSA;
    private boolean updateReader;
    private TerminalInfo terminalInfo;
    /**
     * Held by reference, so later changes to the array passed to setViRandom show here too.
     */
    private byte[] viRandom;

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public byte[] getMachineType() { return machineType; }

    public void setMachineType(byte[] machineType) { this.machineType = machineType; }

    public boolean isSupportNewTopOff() { return supportNewTopOff; }

    public void setSupportNewTopOff(boolean supportNewTopOff) { this.supportNewTopOff = supportNewTopOff; }

    public boolean isSupportVendingMachine() { return supportVendingMachine; }

    public void setSupportVendingMachine(boolean supportVendingMachine) { this.supportVendingMachine = supportVendingMachine; }

    public boolean isSupportPulseMachine() { return supportPulseMachine; }

    public void setSupportPulseMachine(boolean supportPulseMachine) { this.supportPulseMachine = supportPulseMachine; }

    public boolean isNewIsNetworkFlow() { return newIsNetworkFlow; }

    public void setNewIsNetworkFlow(boolean newIsNetworkFlow) { this.newIsNetworkFlow = newIsNetworkFlow; }

    public int getViMachineType() { return viMachineType; }

    public void setViMachineType(int viMachineType) { this.viMachineType = viMachineType; }

    public boolean isSupportNB() { return supportNB; }

    public void setSupportNB(boolean supportNB) { this.supportNB = supportNB; }

    public boolean isSupportRSA() { return supportRSA; }

    public void setSupportRSA(boolean supportRSA) { this.supportRSA = supportRSA; }

    public boolean isUpdateReader() { return updateReader; }

    public void setUpdateReader(boolean updateReader) { this.updateReader = updateReader; }

    public TerminalInfo getTerminalInfo() { return terminalInfo; }

    public void setTerminalInfo(TerminalInfo terminalInfo) { this.terminalInfo = terminalInfo; }

    public byte[] getViRandom() { return viRandom; }

    public void setViRandom(byte[] viRandom) { this.viRandom = viRandom; }
}
