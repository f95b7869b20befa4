/*
 * Shows a message dialog built from dialog_tip, with one or two buttons. The main onShow fills the
 * title and content, hiding either one when it is empty. It labels the buttons, hides the right
 * button unless type is 3, and shows the dialog at a centered size. The other two overloads pass
 * their arguments on to it, one adapting a DialogCallback into the two click actions. An optional
 * tag records the showing dialog in a shared map until it is dismissed, which blocks a second
 * dialog with the same tag.
 */
package com.evvolin.kiosoft2.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.evvolin.kiosoft2.R
import com.evvolin.kiosoft2.dialog.callbacks.DialogCallback
import com.evvolin.kiosoft2.utils.DialogWindowUtil

/**
 * Message dialog. type 1 and 2: one button (left text, default OK); type 3: two buttons, left
 * (cancel) and right (confirm). Each button closes the dialog, then runs its action.
 */
class TipDialog private constructor(context: Context) : Dialog(context, R.style.dialog_alert_input) {

    companion object {
        /** Dialogs shown with a tag; a tag already showing is not shown twice. */
        private val tagged = HashMap<String, TipDialog>()

        /**
         * JvmOverloads generates Java overloads for the trailing default parameters, so Java
         * callers can leave out everything from leftText on.
         */
        @JvmOverloads
        fun onShow(
            activity: Activity, context: Context, type: Int, title: String?, content: String?,
            leftText: String? = null, leftClick: (() -> Unit)? = null,
            rightText: String? = null, rightClick: (() -> Unit)? = null, tag: String? = null
        ) {
            // Nothing is shown for a finishing activity.
            if (activity.isFinishing) return
            // A tag whose dialog is still showing ends the call; for example, a second call with
            // the same tag while the first dialog is open does nothing.
            if (tag != null && tagged[tag]?.isShowing == true) return
            val dialog = TipDialog(context)
            dialog.setContentView(R.layout.dialog_tip)
            // Back and outside taps do not close it; only the buttons do.
            dialog.setCancelable(false)
            dialog.setText(R.id.tv_tip_title, title)
            dialog.setText(R.id.tv_tip_content, content)
            val left = dialog.findViewById<TextView>(R.id.btn_tip_left)!!
            // A null or empty label falls back to the dialog_ok string.
            left.text = if (leftText.isNullOrEmpty()) context.getString(R.string.dialog_ok) else leftText
            left.setOnClickListener { dialog.dismiss(); leftClick?.invoke() }
            val right = dialog.findViewById<TextView>(R.id.btn_tip_right)!!
            if (type == 3) {
                right.text = if (rightText.isNullOrEmpty()) context.getString(R.string.dialog_ok) else rightText
                right.setOnClickListener { dialog.dismiss(); rightClick?.invoke() }
            } else {
                // For any type other than 3, the right button is removed from the layout, so
                // rightText and rightClick are ignored.
                right.visibility = View.GONE
            }
            if (tag != null) {
                tagged[tag] = dialog
                // Removing the entry on dismiss frees the tag, so the same tag can be shown again
                // later.
                dialog.setOnDismissListener { tagged.remove(tag) }
            }
            dialog.show()
            // The window is sized after show.
            DialogWindowUtil.setCenterDialogWindowSize(dialog.window!!)
        }

        fun onShow(
            context: Context, type: Int, title: String?, content: String?, leftText: String?,
            leftClick: (() -> Unit)?, rightText: String?, rightClick: (() -> Unit)?
        ) {
            // A context that is not an Activity shows nothing, and no tag is used.
            if (context is Activity) onShow(context, context, type, title, content, leftText, leftClick, rightText, rightClick)
        }

        /** The left button reports onCancel, the right one onConfirm. */
        fun onShow(
            activity: Activity, type: Int, title: String?, content: String?,
            cancelText: String?, confirmText: String?, callback: DialogCallback?
        ) = onShow(activity, activity, type, title, content, cancelText, { callback?.onCancel() },
            confirmText, { callback?.onConfirm() })
    }

    private fun setText(id: Int, text: String?) {
        val view = findViewById<TextView>(id)!!
        // A null or empty text hides the view instead of showing an empty line.
        if (text.isNullOrEmpty()) view.visibility = View.GONE else view.text = text
    }
}
