/*
 * Builds the GE command payload: the serial's UTF-8 bytes, then eight zero bytes, then the
 * validation bytes decoded from the hex string AppConfig.VC_VALIDATE_CONF. The result is logged as
 * hex before it is returned.
 */
package com.evvolin.kiosoft2.ble.request

import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.utils.ByteUtils
import timber.log.Timber

/**
 * @Description: GE指令
 */
public data class GEReq(
    public var sn: String?
) {

    /**
     * 获取发送数据+8个字节填充+验证码
     */
    public fun getData(): ByteArray {
        sn?.let {
            // A 6-character sn is used whole; any other length takes characters 10 through 15, so
            // it must then be at least 16 long or substring throws.
            val bytes = if (it.length == 6) {
                it.toByteArray()
            } else {
                it.substring(10, 16).toByteArray()
            }
            val validation: ByteArray = ByteUtils.hexStringToByteArray(AppConfig.VC_VALIDATE_CONF)
            val packet = ByteArray(bytes.size + 8 + validation.size)
            for (i in packet.indices) {
                packet[i] = 0
            }
            System.arraycopy(bytes, 0, packet, 0, bytes.size)
            System.arraycopy(validation, 0, packet, bytes.size + 8, validation.size)
            Timber.tag("lance_GETEST").d("发送GE: %s", ByteUtils.byteArrayToHexString(packet))
            return packet
        }
        // Without sn, the first 14 bytes stay zero, the same size as six serial bytes plus the
        // eight-byte gap.
        ByteUtils.hexStringToByteArray(AppConfig.VC_VALIDATE_CONF).let {
            val size: Int = 14 + it.size
            val packet = ByteArray(size)
            for (i in packet.indices) {
                packet[i] = 0
            }
            System.arraycopy(it, 0, packet, 14, it.size)
            Timber.tag("lance_GETEST").d("发送GE: %s", ByteUtils.byteArrayToHexString(packet))
            return packet
        }
    }
}
