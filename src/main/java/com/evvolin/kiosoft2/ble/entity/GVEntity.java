/*
 * Holds the values of a GV reply as text fields, each with a getter and a setter, so a parser
 * fills it one field at a time and readers take what they need. Every field starts null and stays
 * null when the reply lacks that value. Nothing here checks or converts a value, so numbers and
 * flags must be parsed by whoever reads them. Because it is Serializable and holds only strings,
 * it can be written whole with standard Java serialization.
 */
package com.evvolin.kiosoft2.ble.entity;

import java.io.Serializable;

/**
 * GV reply: what the machine reader reports about itself.
 */
public class GVEntity implements Serializable {
    private String version;
    private String btName;
    private String locationCode;
    private String roomNumber;
    private String labelId;
    private String machineId;
    private String serialNo;
    private String btFirmwareVer;
    /**
     * Text as sent; no address format is checked.
     */
    private String deviceIP;
    private String workMode;
    private String ssid;
    /**
     * Kept as text, not as a number or flag, so comparisons must use the exact string the reply
     * carried.
     */
    private String deviceStatus;
    private String wifiLevel;
    private String configProfileName;
    private String otherProfileName;
    /**
     * A string, not a boolean; whoever reads it decides which values mean supported.
     */
    private String supportCoinPackage;

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getBtName() { return btName; }

    public void setBtName(String btName) { this.btName = btName; }

    public String getLocationCode() { return locationCode; }

    public void setLocationCode(String locationCode) { this.locationCode = locationCode; }

    public String getRoomNumber() { return roomNumber; }

    public void setRoomNumber(String roomNumber) { this.roomNumber = roomNumber; }

    public String getLabelId() { return labelId; }

    public void setLabelId(String labelId) { this.labelId = labelId; }

    public String getMachineId() { return machineId; }

    public void setMachineId(String machineId) { this.machineId = machineId; }

    public String getSerialNo() { return serialNo; }

    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

    public String getBtFirmwareVer() { return btFirmwareVer; }

    public void setBtFirmwareVer(String btFirmwareVer) { this.btFirmwareVer = btFirmwareVer; }

    public String getDeviceIP() { return deviceIP; }

    public void setDeviceIP(String deviceIP) { this.deviceIP = deviceIP; }

    public String getWorkMode() { return workMode; }

    public void setWorkMode(String workMode) { this.workMode = workMode; }

    public String getSsid() { return ssid; }

    public void setSsid(String ssid) { this.ssid = ssid; }

    public String getDeviceStatus() { return deviceStatus; }

    public void setDeviceStatus(String deviceStatus) { this.deviceStatus = deviceStatus; }

    public String getWifiLevel() { return wifiLevel; }

    public void setWifiLevel(String wifiLevel) { this.wifiLevel = wifiLevel; }

    public String getConfigProfileName() { return configProfileName; }

    public void setConfigProfileName(String configProfileName) { this.configProfileName = configProfileName; }

    public String getOtherProfileName() { return otherProfileName; }

    public void setOtherProfileName(String otherProfileName) { this.otherProfileName = otherProfileName; }

    public String getSupportCoinPackage() { return supportCoinPackage; }

    public void setSupportCoinPackage(String supportCoinPackage) { this.supportCoinPackage = supportCoinPackage; }
}
