/*
 * Holds the machine type parsed from a GI reply and turns it into a label, "Washer" or "Dryer",
 * with "_Stack" appended by the one-argument form when the device name starts with "Nn".
 */
package com.evvolin.kiosoft2.ble.entity

/**
 * @Description: GI指令返回
 */
public class GIEntity {

    /**
     * 解析实体
     */
    public var machineType: Int? = null
        get() = field

    /**
     * 获取设备名称
     */
    public fun getMachineTypeName(mDeviceName: String?): String? {
        var str = "Washer"
        // Null and every value other than 0 give "Washer"; only exactly 0 gives "Dryer".
        if (machineType == null || machineType!=0) {
            str = "Washer"
        } else {
            str = "Dryer"
        }

        if (mDeviceName != null && mDeviceName.startsWith("Nn")) {
            str = str + "_Stack"
        }

        return str
    }

    /**
     * 获取设备名称
     */
    public fun getMachineTypeName(): String? {
        var str = "Washer"
        if (machineType == null || machineType!=0) {
            str = "Washer"
        } else {
            str = "Dryer"
        }
        return str
    }
}
