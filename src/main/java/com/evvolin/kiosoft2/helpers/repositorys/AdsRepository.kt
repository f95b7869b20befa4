/*
 * Asks WbApiModule for the ad level of AppConfig.LOCATION_CODE and posts the outcome on the bus,
 * so each call posts one value whether it succeeds or fails.
 */
package com.evvolin.kiosoft2.helpers.repositorys

import com.evvolin.kiosoft2.ads.AdvertisingManager
import com.evvolin.kiosoft2.api.data.AdLevel
import com.evvolin.kiosoft2.bus.LiveDataBus
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.modules.WbApiModule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Fetches the location's ad level into AdvertisingManager, then posts the ad flag on the bus key [channel]. */
object AdsRepository {

    fun getAdLevel(channel: String) {
        WbApiModule.getAdLevel(object : Callback<AdLevel> {
            override fun onResponse(call: Call<AdLevel>, response: Response<AdLevel>) {
                val ad = response.body()
                // Ads are on only for a body with status 200 and startAppAD "1"; a missing body or
                // any other status turns them off.
                AdvertisingManager.sAdFlag = ad != null && ad.status == 200 && ad.startAppAD == "1"
                if (ad != null && ad.status == 200) {
                    // The level is set for any 200 reply, even with ads off: "High" gives 3,
                    // "Medium" gives 2, and anything else, or null, gives 1.
                    AdvertisingManager.getInstance().setLevel(
                        when (ad.startAppLevel) { "High" -> 3; "Medium" -> 2; else -> 1 }
                    )
                }
                LiveDataBus.with(channel, Boolean::class.java).postValue(AdvertisingManager.sAdFlag)
            }

            override fun onFailure(call: Call<AdLevel>, t: Throwable) {
                // A failed call turns ads off and leaves the level as it was.
                AdvertisingManager.sAdFlag = false
                LiveDataBus.with(channel, Boolean::class.java).postValue(false)
            }
        }, hashMapOf("uln" to AppConfig.LOCATION_CODE))
    }
}
