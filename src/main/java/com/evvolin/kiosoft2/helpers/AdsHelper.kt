/*
 * Starts the ad-level lookup for a channel through the base class's startCoroutineTask, bound to
 * the given lifecycle owner.
 */
package com.evvolin.kiosoft2.helpers

import androidx.lifecycle.LifecycleOwner
import com.evvolin.kiosoft2.helpers.repositorys.AdsRepository

class AdsHelper(lifecycleOwner: LifecycleOwner) : BaseLifecycleCoroutine(lifecycleOwner) {

    // 获取广告等级
    fun getAdLevel(channel : String) {
        startCoroutineTask {
            AdsRepository.getAdLevel(channel)
        }
    }
}
