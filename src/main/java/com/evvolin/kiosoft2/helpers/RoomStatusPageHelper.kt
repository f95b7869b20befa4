/*
 * Page helper bound to a lifecycle owner. It starts a location request through the base class's
 * coroutine task. It holds a wake lock only while the page is resumed, acquiring it on ON_RESUME
 * and releasing it on ON_PAUSE.
 */
package com.evvolin.kiosoft2.helpers

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class RoomStatusPageHelper(var mContext: Context, lifecycleOwner: LifecycleOwner) :
    BaseLifecycleCoroutine(lifecycleOwner) {

    private val tag = "robin"
    private var locationHelper = LocationHepler()

    fun getLocation(){

        startCoroutineTask { locationHelper.getLocation("") }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Calling super first keeps the base class's own lifecycle handling running before the
        // wake-lock steps.
        super.onStateChanged(source, event)

        when(event){
            Lifecycle.Event.ON_RESUME ->{
                WakeLockHelper.acquireWakeLock(mContext)
            }

            Lifecycle.Event.ON_PAUSE ->{
                WakeLockHelper.releaseWakeLock()
            }

            else -> {

            }
        }
    }

}
