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
            // A 6-character sn is sent whole. Any other sn must be at least 16 characters, or
            // substring(10, 16) throws.
            val bytes = if (it.length == 6) {
                it.toByteArray()
            } else {
                it.substring(10, 16).toByteArray()
            }
            val bs: ByteArray = ByteUtils.hexStringToByteArray(AppConfig.VC_VALIDATE_CONF)
            // Layout is sn bytes, then 8 zero bytes, then the validation bytes. With a 6-byte sn,
            // validation starts at offset 14.
            val bs1 = ByteArray(bytes.size + 8 + bs.size)
            for (i in bs1.indices) {
                bs1[i] = 0
            }
            System.arraycopy(bytes, 0, bs1, 0, bytes.size)
            System.arraycopy(bs, 0, bs1, bytes.size + 8, bs.size)
            Timber.tag("lance_GETEST").d("发送GE: %s", ByteUtils.byteArrayToHexString(bs1))
            return bs1
        }
        // A null sn becomes 14 zero bytes before the validation bytes, keeping the same offsets as
        // the 6-byte case.
        ByteUtils.hexStringToByteArray(AppConfig.VC_VALIDATE_CONF).let {
            val size: Int = 14 + it.size
            val bs1 = ByteArray(size)
            for (i in bs1.indices) {
                bs1[i] = 0
            }
            System.arraycopy(it, 0, bs1, 14, it.size)
            Timber.tag("lance_GETEST").d("发送GE: %s", ByteUtils.byteArrayToHexString(bs1))
            return bs1
        }
    }
}
