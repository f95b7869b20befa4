/*
 * Keeps the vendor's money format in AppConfig fields. Each save updates the values the readers
 * return and then persists them through ConfigManager.saveDisplayInfo. The default is multiplier
 * 1, symbol "$", decimals shown, and a comma as the thousands separator.
 */
package com.evvolin.kiosoft2.utils

import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.config.ConfigManager

/** The vendor's money format (getDisplayInfo), kept in AppConfig and persisted through ConfigManager. */
object VendorDisplayUtil {

    fun saveVendorDisplayInfo(multiplier: Int, currencySymbol: String, decimalPointDisplay: Int, thousandSeparator: String) {
        AppConfig.APP_MultiPay = multiplier
        AppConfig.APP_Currency_Symbol = currencySymbol
        AppConfig.APP_decimal_point_display = decimalPointDisplay
        AppConfig.APP_thousand_separator = thousandSeparator
        ConfigManager.saveDisplayInfo()
    }

    fun saveDefaultVendorDisplayInfo() = saveVendorDisplayInfo(1, "$", 1, ",")

    fun retrieveCurrencySymbol(): String = AppConfig.APP_Currency_Symbol

    fun retrieveThousandSeparator(): String = AppConfig.APP_thousand_separator

    /** 0 hides the decimals of whole amounts. */
    fun retrieveDecimalPointDisplay(): Boolean = AppConfig.APP_decimal_point_display != 0
}
