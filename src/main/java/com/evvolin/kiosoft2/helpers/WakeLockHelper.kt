/*
 * Holds one shared screen wake lock for the whole process, created on the first acquire and reused
 * after that.
 */
package com.evvolin.kiosoft2.helpers

import android.content.Context
import android.os.PowerManager

/** Keeps the screen on while a page that shows live machine times is in front. */
object WakeLockHelper {
    private var wakeLock: PowerManager.WakeLock? = null

    @Suppress("DEPRECATION")
    fun acquireWakeLock(context: Context) {
        if (wakeLock == null) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "kiosoft:RoomStatus")
        }
        // Wake locks count acquires by default; the isHeld check keeps a single hold, so one
        // releaseWakeLock frees it.
        if (wakeLock?.isHeld == false) wakeLock?.acquire()
    }

    fun releaseWakeLock() {
        if (wakeLock?.isHeld == true) wakeLock?.release()
    }
}
