/*
 * Sizes a dialog window to a fraction of the screen width, centred, with its height wrapping the
 * content. Both public calls go through setSize, and the wide one ignores a null window.
 */
package com.evvolin.kiosoft2.utils

import android.view.Gravity
import android.view.Window
import android.view.WindowManager

object DialogWindowUtil {
    /** Centres the dialog at 84% of the screen width, its height wrapping the content. */
    fun setCenterDialogWindowSize(window: Window) = setSize(window, 0.84f)

    /** Same for the wider add-funds dialogs (90%). */
    fun setWideCenterDialogWindowSize(window: Window?) {
        if (window != null) setSize(window, 0.9f)
    }

    private fun setSize(window: Window, ratio: Float) {
        // On a screen 1080 pixels wide, the standard ratio gives 907 pixels and the wide ratio
        // 972.
        val width = (window.context.resources.displayMetrics.widthPixels * ratio).toInt()
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }
}
