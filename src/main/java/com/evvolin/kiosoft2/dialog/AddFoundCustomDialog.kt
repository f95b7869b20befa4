/*
 * Shows a modal amount or notice dialog whose layout and result depend on a DialogType: a title, a
 * message, an optional amount field and up to three buttons. Construction inflates the binding,
 * sets it as content and calls initViews. That method configures the field, attaches a text
 * watcher that trims the entry and toggles the confirm button, then shows or hides views per type.
 * Each button reports to the EventCallBackListener and dismisses; the companion's foundId is
 * shared by all instances and is read while a dialog is built.
 */
package com.evvolin.kiosoft2.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import com.evvolin.kiosoft2.R
import com.evvolin.kiosoft2.callbacks.EventCallBackListener
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.databinding.DialogAddFoundCustomBinding
import com.evvolin.kiosoft2.utils.AppDict
import com.evvolin.kiosoft2.utils.DialogWindowUtil
import com.evvolin.kiosoft2.utils.VendorDisplayUtil

/**
 * add funds custom dialog
 */
class AddFoundCustomDialog(
    private val context: Context,
    private val type: DialogType,
    private val title: String,
    private val content: String,
    private val listener: EventCallBackListener<String>,
    private val buttonText: String = ""
    ) : Dialog(context, R.style.dialog_alert_input) {

    /**
     * Inflated from the dialog's own layoutInflater in the property initializer, which runs before
     * the init block, so binding is ready when setContentView and initViews use it.
     */
    private val binding: DialogAddFoundCustomBinding = DialogAddFoundCustomBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        /**
         * 设置中心对齐窗口大小
         */
        DialogWindowUtil.setWideCenterDialogWindowSize(window)
        initViews()
    }

    private fun initViews() {
        binding.title.text = title
        //含有换行标签时按html显示
        if(content.contains("<br>")){
            val res: Spanned
            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the deprecated
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                res =
                    Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                res = Html.fromHtml(content)
            }
            binding.tip.text = res
        }else{
            binding.tip.text = content
        }

        // Focus goes to the amount field only for the three types that show it;
        // TYPE_ENTER_CUSTOM_AMOUNT is included here but not in the number-only branch below.
        if (type == DialogType.TYPE_ENTER_AMOUNT||type == DialogType.TYPE_NEXT||type == DialogType.TYPE_ENTER_CUSTOM_AMOUNT) {
            binding.itemInputVendorid.requestFocus()
            window!!.decorView.rootView.requestLayout()
        }
        // Back presses and outside taps are ignored, so the dialog closes only through its
        // buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        //钞票输入
        if (type == DialogType.TYPE_NEXT || type == DialogType.TYPE_ENTER_AMOUNT) {
            // These two types accept whole numbers only; every other type also allows a decimal
            // point, which is what the decimal handling in the watcher serves.
            binding.itemInputVendorid.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            binding.itemInputVendorid.inputType =
                InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        }

        // The label beside the field is the vendor currency symbol when either AppDict check
        // holds, otherwise the money_type string resource.
        if (AppDict.isCleanPay() || AppDict.isLatinAmerica()) {
            binding.txtM.text = VendorDisplayUtil.retrieveCurrencySymbol()
        } else {
            binding.txtM.text = context.resources.getString(R.string.money_type)
        }
        // 监听输入框内容
        binding.itemInputVendorid.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after each edit; changing s here fires the watcher again on the new text, while
            // the local text still holds the old value for the rest of this pass.
            override fun afterTextChanged(s: Editable?) {
                var text = s.toString()
                // Empty input and a single 0 leave confirm disabled via the else branch.
                if (!TextUtils.isEmpty(text) && text != "0") { //非空
                    if (text.startsWith(".")) { //首位数为.号
                        binding.btnConfirm.isEnabled = false
                        binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                        // Deleting the leading dot re-runs the watcher, so ".5" becomes "5" and is
                        // then checked as a fresh entry.
                        s?.delete(0, 1) //只需要删除该位.号
                        return
                    }
                    // A leading zero followed by a digit, as in "05", disables confirm but keeps
                    // the text, so the user must delete the zero; "0.5" passes on.
                    if ((text.indexOf("0") == 0) && (text.length) > 1) { //以0开头且不止一位
                        if (((text.substring(1, 2) != "."))) { //0后面不是小数点
                            binding.btnConfirm.isEnabled = false
                            binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                            return
                        }
                    }
                    //小数点后最多保留两位
                    val postDot = text.indexOf(".")
                    if (postDot >= 0) {
                        // Keeps two decimals: for "12.345", postDot is 2 and 6 - 2 = 4 > 3, so
                        // delete(5, 6) leaves "12.34".
                        if (text.length - postDot > 3) {
                            s?.delete(postDot + 3, text.length)
                        }
                    }
                    // A bare "0." waits for a decimal digit before confirm is enabled.
                    if (text == "0.") { //还处于小数点的状态
                        binding.btnConfirm.isEnabled = false
                        binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                        return
                    }
                    //去掉.号之后的字符
                    if (postDot >= 0) {
                        // From here on, text is only the integer part, used for the length limit
                        // below.
                        text = text.substring(0, postDot)
                    }
                    //整数部分最多10位
                    if (text.length > 10) {
                        // The integer part comes first in s, so deleting from index 10 drops its
                        // extra digits; "12345678901.5" becomes "1234567890.5".
                        s?.delete(10, text.length)
                    }

                    // Reached only by input that passed every check above; here, as in each
                    // branch, the enabled state and text color change together.
                    binding.btnConfirm.setTextColor(context.resources.getColor(R.color.tip_ercode))
                    binding.btnConfirm.isEnabled = true
                } else {
                    binding.btnConfirm.isEnabled = false
                    binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                }
            }
        })

        // Sets which parts are visible per type; the three amount-entry types start with confirm
        // disabled so only the watcher can enable it. Types without a branch keep the layout's own
        // visibility.
        when (type) {
            DialogType.TYPE_NORMAL -> {
                binding.llEdit.visibility = View.GONE
                binding.btnOk.visibility = View.GONE
                binding.btnCancel.visibility = View.VISIBLE
                binding.vLine2.visibility = View.VISIBLE
                binding.btnConfirm.visibility = View.VISIBLE
                binding.btnConfirm.text = context.getString(R.string.confirm_to_pay)
            }
            DialogType.TYPE_DISABLE -> {  //disable
                binding.llEdit.visibility = View.GONE
                binding.btnOk.visibility = View.GONE
                binding.btnCancel.visibility = View.VISIBLE
                binding.vLine2.visibility = View.VISIBLE
                binding.btnConfirm.visibility = View.VISIBLE
                binding.btnConfirm.text = context.getString(R.string.confirm_next)
            }
            DialogType.TYPE_ENTER_AMOUNT -> {
                binding.btnConfirm.isEnabled = false
                binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                binding.llEdit.visibility = View.VISIBLE
                binding.btnOk.visibility = View.GONE
                binding.btnCancel.visibility = View.VISIBLE
                binding.vLine2.visibility = View.VISIBLE
                binding.btnConfirm.visibility = View.VISIBLE
                binding.btnConfirm.text = context.getString(R.string.confirm_next)
            }
            DialogType.TYPE_ENTER_CUSTOM_AMOUNT -> {
                binding.btnConfirm.isEnabled = false
                binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                binding.llEdit.visibility = View.VISIBLE
                binding.btnOk.visibility = View.GONE
                binding.btnCancel.visibility = View.VISIBLE
                binding.vLine2.visibility = View.VISIBLE
                binding.btnConfirm.visibility = View.VISIBLE
                binding.btnConfirm.text = context.getString(R.string.add_funds_set_amount)
            }
            DialogType.TYPE_OK -> {
                binding.llEdit.visibility = View.GONE
                binding.btnOk.visibility = View.VISIBLE
                binding.btnCancel.visibility = View.GONE
                binding.vLine2.visibility = View.GONE
                binding.btnConfirm.visibility = View.GONE
            }
            DialogType.TYPE_NEXT -> {
                binding.btnConfirm.isEnabled = false
                binding.btnConfirm.setTextColor(context.resources.getColor(R.color.announcements_detail_title_color))
                binding.llEdit.visibility = View.VISIBLE
                binding.btnOk.visibility = View.GONE
                binding.btnCancel.visibility = View.VISIBLE
                binding.vLine2.visibility = View.VISIBLE
                binding.btnConfirm.visibility = View.VISIBLE
                binding.btnConfirm.text = context.getString(R.string.btn_next)
            }
            // Success card: skip closes, the optional button (buttonText) asks for auto-refill and
            // OK hands the refill's fund id on. Kiosk login: the button opens the set-up-auth page.
            DialogType.TYPE_SUCCESS, DialogType.TYPE_MACHINE -> {
                binding.llEdit.visibility = View.GONE
                binding.btnCancel.text = context.getString(R.string.add_funds_skip)
                binding.btnConfirm.text = buttonText
                // With an empty buttonText the confirm button and its divider are hidden, leaving
                // skip and possibly OK.
                binding.btnConfirm.visibility = if (buttonText.isEmpty()) View.GONE else View.VISIBLE
                binding.vLine2.visibility = binding.btnConfirm.visibility
                binding.btnOk.text = context.getString(R.string.add_funds_send_to_machine)
                // foundId is read here during construction, so it must be set before onShow for OK
                // to appear; TYPE_MACHINE never shows OK.
                binding.btnOk.visibility = if (type == DialogType.TYPE_SUCCESS && foundId.isNotEmpty()) View.VISIBLE else View.GONE
            }
            else -> {}
        }

        binding.btnCancel.setOnClickListener {
            onCancelClick(it)
        }

        binding.btnConfirm.setOnClickListener {
            onConfirmClick(it)
        }

        binding.btnOk.setOnClickListener {
            onOkClick(it)
        }
    }

    private fun onCancelClick(view: View?) {
        listener?.onCacel(null)
        dismiss()
    }

    private fun onConfirmClick(view: View?) {
        // The string sent depends on the type: a fixed "auto-refill" marker, a URL built from
        // AppConfig.VALUE_URL, or for all other types the typed amount, which is empty when the
        // field is hidden.
        listener?.onRight(when (type) {
            DialogType.TYPE_SUCCESS -> "auto-refill"
            DialogType.TYPE_MACHINE -> "${AppConfig.VALUE_URL}/tenant/set_up_auth"
            else -> binding.itemInputVendorid.getText().toString()
        })
        dismiss()
    }

    private fun onOkClick(view: View?) {
        // OK reports the fund id of the last refill (only the success card shows it).
        listener?.onRight(foundId)
        dismiss()
    }

    /**
     * foundId lives here, so its value outlives any one dialog and is the same for all of them
     * until reassigned.
     */
    companion object {
        /** Fund id of the last refill, from the refill reply. */
        var foundId = ""

        /**
         * Builds and shows a dialog with a button label, without changing the soft-input mode.
         */
        fun onShow(
            context: Context, type: DialogType, title: String, content: String,
            listener: EventCallBackListener<String>, tag: String, buttonText: String
        ): AddFoundCustomDialog {
            val dialog = AddFoundCustomDialog(context, type, title, content, listener, buttonText)
            dialog.show()
            return dialog
        }

        fun onShow(
            context: Context,
            type: DialogType,
            title: String,
            content: String,
            listener: EventCallBackListener<String>
        ): AddFoundCustomDialog {
            val dialog = AddFoundCustomDialog(context, type, title, content, listener)
            // Asks for the keyboard to show when the dialog opens and for the window to resize
            // around it; this overload leaves buttonText empty, so success-type dialogs get no
            // confirm button.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            dialog.show()
            return dialog
        }
    }
}
