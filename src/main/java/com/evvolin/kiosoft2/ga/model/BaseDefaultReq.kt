/*
 * Base request model whose fields are filled when an instance is built, from the running app, the
 * device build and AppConfig. Values are copied at that moment, so a later change to AppConfig
 * does not reach an instance that already exists. Subclasses inherit these defaults, and fields
 * marked with ParameterName carry an alternate key name.
 */
package com.evvolin.kiosoft2.ga.model

import android.os.Build
import androidx.annotation.Keep
import com.evvolin.kiosoft2.MyApplication
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.ga.annotations.ParameterName

@Keep
open class BaseDefaultReq {
    var packageName: String? = MyApplication.getInstance().applicationInfo.processName
    var appName: String? = MyApplication.getInstance()
        .getString(MyApplication.getInstance().applicationInfo.labelRes)
    var appVersion: String? = "3.11.1.0"
    /**
     * Set once at construction, so it records when the object was created, not when it is sent.
     */
    var timestamp: Long? = System.currentTimeMillis()
    var deviceType: String? = Build.MODEL
    var systemVersion: String? = "Android " + Build.VERSION.RELEASE
    var locationId: String? = AppConfig.LOCATION_CODE
    var vendorId: String? = AppConfig.VENDOR_ID

    /**
     * 用户ID
     */
    @ParameterName("app_user_id")
    var userId: String? = AppConfig.USER_ID

    /**
     * 用户名，用户的名和姓的拼接(+" ")
     */
    var userName: String? =
        if (AppConfig.FIRST_NAME.isNullOrEmpty() || AppConfig.LAST_NAME.isNullOrEmpty()) null else "${AppConfig.FIRST_NAME} ${AppConfig.LAST_NAME}"

    /**
     * 邮箱地址
     */
    @ParameterName("email_address")
    var email: String? = AppConfig.USER_NAME

    /**
     * phone number
     */
    var phone: String? = AppConfig.USER_PHONE

    var beginTime: Long? = null

    var errorCode: String? = null

    /**
     * The setter keeps at most the first 100 characters: a 150-character message stores only its
     * first 100, and null stays null.
     */
    var errorMessage: String? = null
        set(value) {
            var realValue: String? = value
            realValue?.let {
                if (it.length > 100)
                    realValue = it.substring(0, 100)
            }
            field = realValue
        }
}
