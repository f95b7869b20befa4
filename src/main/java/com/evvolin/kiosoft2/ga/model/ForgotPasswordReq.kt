/*
 * Request model for sending a password reset, where sendType picks the channel and sendValue holds
 * the value sent over it. The remaining fields come from the device build and AppConfig at
 * construction.
 */
package com.evvolin.kiosoft2.ga.model

import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.StringDef
import com.evvolin.kiosoft2.config.AppConfig
import kotlin.annotation.AnnotationRetention

@Keep
class ForgotPasswordReq {

    companion object{
        const val EMAIL = "email"
        const val PHONE = "phone"
    }

    /**
     * SOURCE retention means the StringDef check happens only at compile time, so at runtime
     * sendType can still hold any string or null.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(EMAIL, PHONE)
    annotation class SendType

    @SendType
    var sendType:String? = null
    var sendValue: String? = null
    var timestamp: Long? = System.currentTimeMillis()
    var deviceType: String? = Build.MODEL
    var appVersion: String? = "3.11.1.0"
    /**
     * Unlike BaseDefaultReq, this holds the bare release string without the "Android " prefix.
     */
    var systemVersion: String? = Build.VERSION.RELEASE
    var locationId: String? = AppConfig.LOCATION_ID
    var vendorId: String? = AppConfig.VENDOR_ID
}
