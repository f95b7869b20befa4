package com.evvolin.kiosoft2.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.evvolin.kiosoft2.MyApplication
import com.evvolin.kiosoft2.R
import com.evvolin.kiosoft2.callbacks.EventCallBackListener
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.config.ConfigManager
import com.evvolin.kiosoft2.databinding.ActivityAddFundsBinding
import com.evvolin.kiosoft2.dialog.AddFoundCustomDialog
import com.evvolin.kiosoft2.dialog.DialogType
import com.evvolin.kiosoft2.dialog.TipDialog
import com.evvolin.kiosoft2.ga.model.AddFundsReq
import com.evvolin.kiosoft2.models.AddFunds
import com.evvolin.kiosoft2.models.AddFundsListsInfo
import com.evvolin.kiosoft2.modules.WbApiModule
import com.evvolin.kiosoft2.utils.AppDict
import com.evvolin.kiosoft2.utils.Encrypt
import com.evvolin.kiosoft2.utils.ProgressDialogLoading
import com.evvolin.kiosoft2.utils.Utils
import com.evvolin.kiosoft2.utils.VendorDisplayUtil

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.math.abs

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen for choosing and paying a refill amount and for switching auto-refill. Its state lives in
 * public fields because the top-level callback classes below read and write them directly.
 */
class AddFundsActivity : BaseActivityV8() {

    lateinit var binding: ActivityAddFundsBinding
    /**
     * Auto-refill amount limits in currency units, taken from the list response, or 0.00 when the
     * server sends none or a non-number. inputAmountDialog rejects an amount below the minimum or
     * above the maximum.
     */
    var autoRefillMax  = 0.00
    var autoRefillMin  = 0.00
    var openAutoOnStart = false
    /**
     * Raised just before code checks a radio button, so that the rgAuto listener skips that one
     * change instead of opening the enable or disable dialog. The listener lowers it again when it
     * skips.
     */
    var programChange = false
    /**
     * Whether auto-refill is on, as last confirmed by the server. restoreAutoRefillRadio puts the
     * radio group back to this value after a dialog is cancelled or refused.
     */
    var autoRefillEnabled = false
    /**
     * Index into addFundsList of the option on screen. The arrows and swipes move it, and a list
     * reload keeps it within the new list.
     */
    var currentAmountIndex = 0
    /**
     * Balance in cents that afterRefillAmount is built on. onCreate fills it from the raw setting,
     * and updateBalanceDisplay replaces it with a numeric value.
     */
    var currentAmount = "0"
    /**
     * refillAmount (cents), refillBonus (currency units) and reFillCredits are copied from the
     * selected entry by updateAmountOption. reFillCredits is multiplied by 100 and truncated when
     * it is sent.
     */
    var refillAmount = "0"
    var refillBonus = "0"
    var reFillCredits = "0"
    /**
     * Access fee in cents from the list response, or "0" when it is absent or not positive. A
     * non-zero fee switches the payment confirmation to the text that also shows the fee and the
     * total.
     */
    var creditFee = "0"
    /**
     * Balance in cents after this refill, equal to currentAmount + refillAmount + the bonus in
     * cents. After a successful payment it is stored as the new balance.
     */
    var afterRefillAmount = "0"
    /**
     * Auto-refill trigger balance and refill amount in currency units, either from the server or
     * typed into the two setup dialogs.
     */
    var autoRefillThreshold = "0"
    var autoRefillAmount = "0"
    /**
     * Preset options from the server, followed by at most one custom entry, which sits at
     * customIndex and is always last.
     */
    var addFundsList: MutableList<AddFunds> = mutableListOf()
    /**
     * Position of the custom entry in addFundsList, or 100 when there is none. Example: with 4
     * presets, a custom amount is appended at index 4 and customIndex becomes 4.
     */
    var customIndex:Int  = 100
    /**
     * "optional" while a preset is selected and "custom" for a typed amount. It is reported as the
     * price type in Firebase events.
     */
    var amountSelectionMode = "optional"
    var paymentMethod = "api"
    /**
     * Drop-off reason attached to failure events. The callbacks set it to "api error" or "not
     * prompted".
     */
    var dropOffTriggerType = "api error"
    /** 页面流程开始时间（ms），随 Firebase 事件一起上报 */
    var beginTime = System.currentTimeMillis()


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(Utils.attachBaseContext(base))
    }

    /**
     * Removes the custom entry and resets customIndex to the 100 sentinel, and does nothing when
     * there is no custom entry. Because the custom entry is always last, the presets keep their
     * indexes.
     */
    fun clearCustomAmount(){
        if (customIndex != 100){
            addFundsList.removeAt(customIndex)
            customIndex = 100
        }
    }
    /**
     * Accepts an optional minus sign, digits and an optional fraction. "12.50" and "-3" match,
     * while "", "1." and ".5" do not.
     */
    fun isNumeric(str: String): Boolean {
        val regex = "-?\\d+(\\.\\d+)?".toRegex() // 匹配整数或浮点数的正则表达式
        return regex.matches(str)
    }

    /**
     * Shows the login name and the pre-refill balance, and refreshes currentAmount from the same
     * source: the add-funds account balance when Utils.isKiosoftWallet() holds, otherwise the
     * app-setting balance. It runs in onResume and after each successful server change, and
     * afterRefillAmount only follows once updateAmountOption runs again.
     */
    fun updateBalanceDisplay() {
        val loginName = if (AppDict.isUWash()) AppConfig.USER_PHONE else AppConfig.USER_NAME
        titleView.setBottomText(loginName)

        Logger.d("AppConfig.ADDFOUND_ACCOUNT_BLACNE = ${AppConfig.ADDFOUND_ACCOUNT_BLACNE}")
        val displayAmount = if (Utils.isKiosoftWallet()){
            AppConfig.ADDFOUND_ACCOUNT_BLACNE
        }else{
            AppConfig.APP_SETTING_BALANCE
        }
        // currentAmount feeds the after-refill total in updateAmountOption; a non-numeric balance
        // counts as zero.
        currentAmount = if (isNumeric(displayAmount)) displayAmount else "0"
        // A non-numeric balance is shown as zero, the same value currentAmount gets above.
        binding.tvPreBalance.text = Utils.formatMoney(BigDecimal(if (isNumeric(displayAmount))displayAmount else "0").toString())
    }

    /**
     * Second step of the auto-refill setup; showMinimumAmountDialog has already stored
     * autoRefillThreshold. The typed amount is checked against autoRefillMin and autoRefillMax. An
     * amount out of range shows an error dialog, where Reset reopens this dialog with the same
     * addFound and Cancel restores the radio group. An accepted amount is sent with status "1",
     * and addFound decides whether a successful update goes on to the payment confirmation.
     */
    fun inputAmountDialog(addFound:Boolean) {
        // The prompt shows the threshold in cents; a threshold of "5" becomes "500" for
        // formatMoney.
        AddFoundCustomDialog.onShow(
            this@AddFundsActivity, DialogType.TYPE_ENTER_AMOUNT,
            getString(R.string.enter_refill_amount),
            String.format(getString(R.string.enter_refill_amount_content), Utils.formatMoney(BigDecimal(autoRefillThreshold).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString())), object : EventCallBackListener<String>() {
                override fun onRight(result: String) {
                    Logger.d("设置最小金额为：$autoRefillThreshold, 充值金额为：$result" + ",自动充值最小金额为: $autoRefillMin")
                    // Compared in currency units. With autoRefillMin 10.0, a typed "5" fails here
                    // and the message shows the limit as 1000 cents.
                    if (result.toDouble() < autoRefillMin) {
                        TipDialog.onShow(
                            this@AddFundsActivity,
                            this@AddFundsActivity, 3,
                            getString(R.string.addfunds_min_err_title),
                            String.format(
                                getString(R.string.addfunds_min_err_msg),
                                Utils.formatMoney(BigDecimal(autoRefillMin.toString()).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString())
                            ),
                            getString(R.string.biometric_sign_in_not_available_cancel),
                            {
                                restoreAutoRefillRadio()
                            },
                            getString(R.string.addfunds_reset),
                            {
                                inputAmountDialog(addFound)
                            }
                        )
                    } else if (result.toDouble() > autoRefillMax) {
                        TipDialog.onShow(
                            this@AddFundsActivity,
                            this@AddFundsActivity, 3,
                            getString(R.string.addfunds_max_err_title),
                            String.format(
                                getString(R.string.addfunds_max_err_msg),
                                Utils.formatMoney(BigDecimal(autoRefillMax.toString()).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString())
                            ),
                            getString(R.string.biometric_sign_in_not_available_cancel),
                            {
                                restoreAutoRefillRadio()
                            },
                            getString(R.string.addfunds_reset),
                            {
                                inputAmountDialog(addFound)
                            }
                        )
                    } else {
                        // Stored before the request so that the tip below and a later edit start
                        // from the new amount. The tip changes at once, without waiting for the
                        // server reply.
                        autoRefillAmount = result
                        updateAutoRefillStatus("1", autoRefillAmount, autoRefillThreshold, addFound)
                        binding.tvAutoTip.visibility = View.VISIBLE
                        binding.tvAutoTip.text =
                            String.format(
                                getString(R.string.refills_tip),
                                Utils.formatMoney(BigDecimal(autoRefillAmount).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString()),
                                Utils.formatMoney(BigDecimal(autoRefillThreshold).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString())
                            )
                    }
                }

                // Closing the dialog undoes the Enable selection that started this flow.
                override fun onCacel(result: String?) {
                    restoreAutoRefillRadio()
                }
            })
    }

    /**
     * Wires every control on the screen. onCreate calls it once, after the binding exists and
     * before the list loads.
     */
    fun bindClickEvent() {

        titleView.setLeftType(2)
        // The back arrow opens MainActivityV8 and finishes this screen. Utils.isFastClick drops
        // repeated taps.
        titleView.setLeftIconClick {
            if (!Utils.isFastClick()) {
                startActivity(
                    Intent(
                        this@AddFundsActivity,
                        MainActivityV8::class.java
                    )
                )
                finish()
            }
        }

        // Every touch in this area goes to gestureDetector and is consumed, so swipes there drive
        // the arrow buttons.
        binding.viewTouchArea.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }

        // Left arrow. A custom entry is removed first, then the selection moves one place back.
        // Example: 3 presets with the custom entry selected at 3; the entry is removed and index 3
        // becomes 2, the last preset.
        binding.imgLeft.setOnClickListener {

            Logger.d("<<<<<<<  currentAmountIndex = $currentAmountIndex, customIndex= $customIndex")
            if (customIndex != 100){
                clearCustomAmount()
            }
            if (currentAmountIndex != 0) {
                currentAmountIndex--
                updateAmountOption(currentAmountIndex)
                amountSelectionMode = "optional"
            }
        }

        // Right arrow. When the custom entry is removed, the index also moves back one because
        // that entry was last. The index then advances only while it is below the last position.
        binding.imgRight.setOnClickListener {
            Logger.d(">>>>>>>>  currentAmountIndex = $currentAmountIndex, customIndex= $customIndex")
            if (customIndex != 100){
                clearCustomAmount()
                currentAmountIndex--
            }
                if (addFundsList.size > 0 && currentAmountIndex != (addFundsList.size - 1)) {
                    currentAmountIndex++
                    updateAmountOption(currentAmountIndex)
                    amountSelectionMode = "optional"
                }

        }
        // Custom amount dialog. An empty entry is ignored. Otherwise the typed value becomes an
        // entry with zero bonus, which is appended the first time and replaced in place
        // afterwards, and it becomes the selection with mode "custom".
        binding.txtCustom.setOnClickListener {
            AddFoundCustomDialog.onShow(
                this@AddFundsActivity, DialogType.TYPE_ENTER_CUSTOM_AMOUNT,
                getString(R.string.enter_custom_amount),
                getString(R.string.enter_custom_amount_content), object : EventCallBackListener<String>() {
                    override fun onRight(result: String) {
                        if (result.isEmpty()){
                            return
                        }
                        val addFunds =  AddFunds().apply {
                            // Typed in currency units; the list holds whole cents.
                            amount = BigDecimal(result).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString()
                            bonus = "0.00"
                        }
                        animateBalanceWidth(currentAmountIndex)
                        if (customIndex == 100){
                            addFundsList.add(addFunds)
                            customIndex = addFundsList.size  -1
                            Logger.d("在添加index=${customIndex}的数据")
                        }else{
                            Logger.d("在更新index=${customIndex}的数据")
                            addFundsList[customIndex] = addFunds
                        }
                        // updateAmountOption runs after the list change, so it reads the new entry
                        // and shows the right arrow as disabled for the last position.
                        updateAmountOption(customIndex)
                        currentAmountIndex = customIndex
                        amountSelectionMode="custom"
                    }

                })
        }

        // Handles only changes made by the user, since code sets programChange before it checks a
        // button. Disable asks for confirmation and then sends status "0" with a zero amount and
        // threshold. Enable starts the two-step setup with addFound false, so no payment follows
        // it.
        binding.rgAuto.setOnCheckedChangeListener { radioGroup, checkedId ->
            Logger.d("auto-refill checkedChange now  isProgramChange = $programChange")
            if (programChange) {
                programChange = false
                return@setOnCheckedChangeListener
            }
            if (checkedId == R.id.rb_disable) {
                AddFoundCustomDialog.onShow(
                    this@AddFundsActivity, DialogType.TYPE_DISABLE,
                    getString(R.string.disable_auto_refill),
                    getString(R.string.disable_auto_refill_content), object : EventCallBackListener<String>() {
                        override fun onRight(result: String) {
                            // The tips are hidden as soon as the user confirms, before the server
                            // replies.
                            updateAutoRefillStatus("0", "0", "0")
                            binding.tvAutoTip.visibility = View.GONE
                            binding.ivAutoTip.visibility = View.GONE

                        }

                        // Cancel puts the radio group back to the last confirmed state.
                        override fun onCacel(result: String?) {
                            restoreAutoRefillRadio()
                        }
                    })
            } else if (checkedId == R.id.rb_enable) {
                showMinimumAmountDialog(false)
            }
        }

        // The tip icon reruns the setup while auto-refill is active. With addFound true, a
        // successful update goes on to the payment confirmation for the selected amount.
        binding.ivAutoTip.setOnClickListener {
            if (Utils.isFastClick()) return@setOnClickListener
            showMinimumAmountDialog(true)
        }

        // Confirm shows a summary and pays when the right button is pressed. With creditFee "0"
        // the summary shows only the amount and the new balance; otherwise it also shows the fee
        // and amount + fee. Example: refillAmount "2000" and creditFee "50" give a total of
        // "2050"; toLong needs both to be whole-number strings.
        binding.tvConfirm.setOnClickListener {
            var refillBonus = BigDecimal(refillBonus).multiply(BigDecimal(100)).setScale(0,RoundingMode.HALF_UP).toString()
            var totalRefillAmount = (refillAmount.toLong() + creditFee.toLong()).toString()
            AddFoundCustomDialog.onShow(
                this@AddFundsActivity,
                DialogType.TYPE_NORMAL,
                getString(R.string.payment_confiramation),
                (if (creditFee == "0") String.format(
                    getString(R.string.payment_confiramation_content),
                    Utils.formatMoney(refillAmount),
                    Utils.formatMoney(afterRefillAmount)
                )
                else String.format(
                    getString(R.string.payment_confiramation_content2),
                    Utils.formatMoney(refillAmount),  Utils.formatMoney(afterRefillAmount), Utils.formatMoney(refillAmount),  Utils.formatMoney(creditFee),  Utils.formatMoney(totalRefillAmount)
                )),
                object : EventCallBackListener<String>() {
                    // Cancel records a cancel event with the time since the page opened.
                    override fun onCacel(result: String?) {
                        super.onCacel(result)
                        val duration = System.currentTimeMillis() - beginTime
                        val param = AddFundsReq().apply {
                            this.setSessionDuration(duration)
                            this.setPriceType(amountSelectionMode)
                            this.setBeginTime(this@AddFundsActivity.beginTime)
                            this.setPaymentMethod(this@AddFundsActivity.paymentMethod)
                        }
                        MyApplication.mFirebaseAnalyticsUtil.logEvent("AddFunds_CancelPayment", param)
                    }

                    // Credits are sent multiplied by 100 and truncated, so "2.5" becomes "250".
                    // The no-bonus flag is true for an empty or zero bonus, and isEmpty is checked
                    // first so BigDecimal never receives "".
                    override fun onRight(result: String) {
                        refillAccount(
                            refillAmount,
                            (reFillCredits.toFloat() * 100).toInt().toString(),
                            (this@AddFundsActivity.refillBonus.isEmpty() || BigDecimal(this@AddFundsActivity.refillBonus).signum() == 0)
                        )
                    }
                })
        }
    }

    /**
     * 上报开启/关闭自动充值的 Firebase 事件
     */
    fun logAutoRefillEvent(
        isSuccess: Boolean,
        autoStatus: String,
        duration: Long,
        priceType: String,
        paymentMethod: String,
        autoRefillThreshold: String,
        autoRefillAmount: String,
        errorCode: String? = null
    ) {
        // The event name follows the requested status, not the result; success or failure shows
        // only through the drop-off and error fields.
        val eventName = if (autoStatus == "1") "AddFunds_EnableAutoRefill"
        else "AddFunds_DisableAutoRefill"
        val param = AddFundsReq().apply {
            this.setSessionDuration(duration)
            this.setPriceType(priceType)
            this.setPaymentMethod(paymentMethod)
            // For status "1", the threshold and amount are multiplied by 100 as floats, so "5"
            // becomes "500.0". For a disable they are passed as given.
            this.setAutoRefillThreshold(if (autoStatus == "1") (autoRefillThreshold.toFloat() * 100).toString() else autoRefillThreshold)
            this.setAutoRefillAmount(if (autoStatus == "1") (autoRefillAmount.toFloat() * 100).toString() else autoRefillAmount)
            this.setBeginTime(this@AddFundsActivity.beginTime)
            // Failure events also carry the activity's dropOffTriggerType at the moment of
            // logging, plus the error code.
            if (!isSuccess) {
                this.setDropOffTriggerType(this@AddFundsActivity.dropOffTriggerType)
                this.setErrorCode(errorCode)
            }
        }
        MyApplication.mFirebaseAnalyticsUtil.logEvent(eventName, param)
    }

    /**
     * 上报确认支付结果的 Firebase 事件
     */
    fun logConfirmPaymentEvent(
        isSuccess: Boolean,
        duration: Long,
        priceType: String,
        paymentMethod: String,
        price: String,
        bonus:String,
        errorCode: String? = null
    ) {
        val eventName = if (isSuccess) "AddFunds_ConfirmPaymentSuccessful"
        else "AddFunds_ConfirmPaymentFailed"
        val param = AddFundsReq().apply {
            this.setSessionDuration(duration)
            this.setPriceType(priceType)
            this.setBeginTime(this@AddFundsActivity.beginTime)
            // Price goes out in cents (refillAmount) and bonus in currency units (refillBonus),
            // neither converted. The currency symbol is read when the event is built.
            this.setPrice(price)
            this.setCurrency(VendorDisplayUtil.retrieveCurrencySymbol())
            this.setBonus(bonus)
            this.setPaymentMethod(paymentMethod)
            if (!isSuccess) {
                this.setDropOffTriggerType(this@AddFundsActivity.dropOffTriggerType)
                this.setErrorCode(errorCode)
            }
        }
        MyApplication.mFirebaseAnalyticsUtil.logEvent(eventName, param)
    }

    /**
     * Steps run in order. The binding must exist before initFrame and the click wiring. The radio
     * listener must be attached before the list response checks buttons. beginTime is reset here,
     * so every event measures from page creation. currentAmount is taken raw and normalised later
     * by updateBalanceDisplay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddFundsBinding.inflate(layoutInflater)
        beginTime = System.currentTimeMillis()
        initFrame(binding.root)
        bindClickEvent()
        // Read before the list loads, because the response handler uses it. The first successful
        // load opens the auto-refill setup and clears it.
        openAutoOnStart = intent.getBooleanExtra("openAuto", false)

        Logger.d("isKiosoftWallet() = ${Utils.isKiosoftWallet()},ACCOUNT_BALANCE = ${AppConfig.ACCOUNT_BALANCE},APP_SETTING_BALANCE = ${AppConfig.APP_SETTING_BALANCE}")
        currentAmount = if (Utils.isKiosoftWallet()) AppConfig.ADDFOUND_ACCOUNT_BLACNE else AppConfig.APP_SETTING_BALANCE
        loadAddFundsLists()
        setDrawerSwipe(true)
     }

    /**
     * Each return to the foreground logs a view event and reads the balance again, so a change
     * made elsewhere shows up.
     */
    @SuppressLint("WrongConstant")
    override fun onResume() {
        super.onResume()
        MyApplication.mFirebaseAnalyticsUtil.logEvent("AddFunds_ViewAppear")
        updateBalanceDisplay()
    }

    /**
     * 生成加密参数后用 Custom Tabs 打开 set up auth 页面
     */
    fun openAuthPage(url: String) {
        // The JSON of user id, token and target url is encrypted. Its last 24 characters are split
        // off and, after "FF" and the Unix time in seconds, make up the RSA-encrypted
        // trans_conditions; the rest is sent as encryption_data.
        val map = HashMap<String, String>()
        map["user_id"] = AppConfig.USER_ID
        map["token"] = AppConfig.USER_TOKEN
        map["url"] = url
        val value = Gson().toJson(map)
        val encryption_data = Encrypt.encryString(value)
        val encryption_data_token = encryption_data.substring(0, encryption_data.length - 24)
        val transString =
            encryption_data.substring(encryption_data.length - 24, encryption_data.length)
        // The stored public key is Base64 text. After decoding, line breaks are removed and a
        // fixed 26-character head and 24-character tail are cut off before RsaEncrypt uses it.
        val publicKey = Base64.decode(AppConfig.USER_PUBLIC_KEY, Base64.NO_WRAP).toString(charset("UTF-8"))
            .replace("(\r\n|\r|\n|\n\r)".toRegex(), "").substring(26).run {
                substring(0, length - 24)
            }
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val trans_conditions = "FF$timestamp$transString"
        var transConditionStr = ""
        // If RSA encryption throws, trans_conditions stays empty and the page still opens.
        try {
            transConditionStr = Encrypt.RsaEncrypt(trans_conditions, publicKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both values are URL-encoded before they go into the query string opened in the Custom
        // Tab.
        val url =
            "${AppConfig.WASHBOARD_URL}/auth/mobile_auth?trans_conditions=${Uri.encode(transConditionStr)}&encryption_data=${Uri.encode(encryption_data_token)}"
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }

    /**
     * Pays amount cents plus credit into the account. Without a network it shows the no-internet
     * dialog. With an empty public key it returns silently, before any loading dialog appears. The
     * request is built the same way as in openAuthPage, and the reply goes to
     * RefillAccountCallback, which dismisses the loading dialog.
     */
    fun refillAccount(amount: String, credit: String, noBonusFlag: Boolean) {
        if (!isNetworkAvailable()) {
            showNoInternetDialog()
            return
        }
        if (TextUtils.isEmpty(AppConfig.USER_PUBLIC_KEY)) {
            return
        }
        Logger.d("总的充值金额:refillAccount ---> amount: $amount,refillAmount(单位分) = $refillAmount, refillBonus  = $refillBonus,credit=  $credit, noBonusFlag = $noBonusFlag")
        // A local start time, separate from the field, so the payment event durations measure only
        // this request.
        val beginTime = System.currentTimeMillis()
        ProgressDialogLoading.show(this)
        // LinkedHashMap keeps account_number, amount and credit in this order in the JSON that is
        // encrypted.
        val map = LinkedHashMap<String, String>()
        map["account_number"] = AppConfig.ACCOUNT_NO
        map["amount"] = amount
        map["credit"] = credit
        val data: String = JSON.toJSONString(map)
        val encryption_data = Encrypt.encryString(data)
        val encryption_data_token = encryption_data.substring(0, encryption_data.length - 24)
        val publicKey =
            Base64.decode(AppConfig.USER_PUBLIC_KEY, Base64.NO_WRAP).toString(charset("UTF-8"))
                .replace("(\r\n|\r|\n|\n\r)".toRegex(), "").substring(26).run {
                    substring(0, length - 24)
                }
        Logger.d("refillAccount public key: ${AppConfig.USER_PUBLIC_KEY}")
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val transString = encryption_data.substring(encryption_data.length - 24, encryption_data.length)
        val transConditions = "FF$timestamp$transString"
        Logger.d("refillAccount transConditions built, timestamp: $timestamp")
        var transConditionStr = ""
        try {
            transConditionStr = Encrypt.RsaEncrypt(transConditions, publicKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val refillMap = LinkedHashMap<String, String>()
        refillMap["user_id"] = AppConfig.USER_ID
        refillMap["trans_conditions"] = transConditionStr
        refillMap["encryption_data"] = encryption_data_token
        refillMap["token"] = AppConfig.USER_TOKEN
        // noBonusFlag travels with the callback and only chooses which success dialog appears.
        WbApiModule.refillAccountConfirm(RefillAccountCallback(beginTime, this, noBonusFlag), refillMap)
    }

    /**
     * nowIndex must be a valid index into addFundsList. The method shows the entry, animates the
     * balance bar, copies the entry's amount, bonus and credits into the fields and computes
     * afterRefillAmount. Example: currentAmount "500", amount "1000" and bonus "1.50" give a bonus
     * of 150 cents and an after-refill balance of "1650".
     */
    fun updateAmountOption(nowIndex: Int) {
        Logger.d("updateWithAmountIndex: index = $nowIndex,customIndex = $customIndex")
        binding.tvAmountOption.text = "+" + Utils.formatMoney(addFundsList[nowIndex].amount)

        // The bonus is held in currency units and shown in cents, and the label is hidden unless
        // it is above zero.
        binding.tvBonus.text = Utils.formatMoney(BigDecimal(addFundsList[nowIndex].bonus).multiply(BigDecimal(100)).setScale(0,RoundingMode.HALF_UP).toString()) + " " + getString(R.string.history_bouns)

        binding.tvBonus.visibility =
            if (addFundsList[nowIndex].bonus.toDouble() > 0) View.VISIBLE else View.GONE
        animateBalanceWidth(nowIndex)

        refillAmount = addFundsList[nowIndex].amount//amount
        refillBonus = addFundsList[nowIndex].bonus //bonus
        reFillCredits = addFundsList[nowIndex].credits

        Logger.d("currentAmount(单位分) = $currentAmount, refillAmount(单位分) = $refillAmount, refillBonus(单位元) = $refillBonus, reFillCredits = $reFillCredits")
        val refillBonus = BigDecimal(refillBonus).multiply(BigDecimal(100)).setScale(0,RoundingMode.HALF_UP).toString()
        val amount: BigDecimal = BigDecimal(currentAmount).add(BigDecimal(refillAmount)).add(BigDecimal(refillBonus))
        afterRefillAmount = amount.toString()

        Logger.d("afterReFillAmount = $amount+------------" + refillBonus)
        binding.tvAfterBalance.text = Utils.formatMoney(afterRefillAmount)
        // The "_un" images mark an end of the list. A single entry disables both arrows, the first
        // disables left and the last disables right.
        if (nowIndex == 0 && nowIndex == addFundsList.size - 1) {
            binding.imgLeft.setImageResource(R.drawable.add_fund_left_un)
            binding.imgRight.setImageResource(R.drawable.add_fund_right_un)
        } else if (nowIndex == 0) {
            binding.imgLeft.setImageResource(R.drawable.add_fund_left_un)
            binding.imgRight.setImageResource(R.drawable.add_fund_right)
        } else if (nowIndex == addFundsList.size - 1) {
            binding.imgRight.setImageResource(R.drawable.add_fund_right_un)
            binding.imgLeft.setImageResource(R.drawable.add_fund_left)
        } else {
            binding.imgLeft.setImageResource(R.drawable.add_fund_left)
            binding.imgRight.setImageResource(R.drawable.add_fund_right)
        }
    }

    /**
     * Sets the balance bar's width as a fraction of its parent, growing with position: 0.6 for the
     * first card, 0.8 for the last, and 0.6 + 0.2/size × index in between. Example: 5 entries at
     * index 2 give 0.6 + 0.04 × 2 = 0.68. When a custom entry exists, customIndex is used instead
     * of index and the value is the mean of its neighbours' values, so custom at 2 of 5 gives
     * (0.64 + 0.72) / 2 = 0.68.
     */
    fun animateBalanceWidth(index: Int) {
        val isCustom = customIndex != 100
        val params = binding.lyBalance.layoutParams as ConstraintLayout.LayoutParams
        val newPercent = if (isCustom) {
            when (customIndex) {
                // 第一个卡片
                0 -> 0.6f
                // 最后一个卡片
                addFundsList.size - 1 -> 0.8f
                // 中间卡片
                else -> ((0.2 / addFundsList.size * (customIndex - 1) + 0.6).toFloat() + (0.2 / addFundsList.size * (customIndex + 1) + 0.6).toFloat()) / 2
            }
        } else {
            when (index) {
                // 第一个卡片
                0 -> 0.6f
                // 最后一个卡片
                addFundsList.size - 1 -> 0.8f
                // 中间卡片
                else -> (0.2 / addFundsList.size * index + 0.6).toFloat()
            }
        }

        // Animates from the current width over 300 ms, and the update listener writes each value
        // into the layout.
        ObjectAnimator.ofFloat(
            params, "matchConstraintPercentWidth",
            params.matchConstraintPercentWidth, newPercent
        ).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                applyBalanceWidth(params,this@AddFundsActivity,it)
            }
            start()
        }
    }

    /**
     * Reassigning layoutParams makes the view lay out again, so the new percent is drawn on each
     * frame.
     */
    private fun applyBalanceWidth(params: ConstraintLayout.LayoutParams,activity: AddFundsActivity,animation: ValueAnimator) {
        params.matchConstraintPercentWidth = animation.getAnimatedValue() as Float
        activity.binding.lyBalance.layoutParams = params
    }

    /**
     * Puts the radio group and the tips back to autoRefillEnabled. programChange is raised so the
     * listener skips the change. It is lowered again afterwards because checking a button that is
     * already checked fires no change event, and the flag would otherwise swallow the user's next
     * tap.
     */
    fun restoreAutoRefillRadio() {
        programChange = true
        Logger.d("setRadioGroupStatus: autoRefillStatus ${autoRefillEnabled}")
        if (autoRefillEnabled) {
            binding.rbEnable.isChecked = true
            binding.tvAutoTip.visibility = View.VISIBLE
            binding.ivAutoTip.visibility = View.VISIBLE
            programChange = false
        } else {
            binding.rbDisable.isChecked = true
            binding.tvAutoTip.visibility = View.GONE
            binding.ivAutoTip.visibility = View.GONE
            programChange = false
        }
    }

    /**
     * First step of the auto-refill setup. It stores the typed threshold in currency units and
     * opens inputAmountDialog with the same addFound, and Cancel restores the radio group.
     * Lowering programChange here keeps the flag from blocking the user's taps later in the flow.
     */
    fun showMinimumAmountDialog(addFound:Boolean) {
        AddFoundCustomDialog.onShow(
            this@AddFundsActivity, DialogType.TYPE_NEXT,
            getString(R.string.enter_minimum_amount),
            getString(R.string.enter_minimum_amount_content), object : EventCallBackListener<String>() {
                override fun onRight(result: String) {
                    Logger.d("设置的最小账户金额为： $result")
                    autoRefillThreshold = result
                    programChange = false
                    inputAmountDialog(addFound)
                }

                override fun onCacel(result: String?) {
                    restoreAutoRefillRadio()
                }
            })
    }

    /**
     * Fetches presets, fee, limits and auto-refill state. Without a network it shows the
     * no-internet dialog. The loading dialog is dismissed on both the failure and the response
     * path.
     */
    fun loadAddFundsLists() {
        if (!isNetworkAvailable()) {
            showNoInternetDialog()
            return
        }
        ProgressDialogLoading.show(this)
        WbApiModule.getAddFundsLists(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("请求失败：${t.message}")
                ProgressDialogLoading.dismiss()
                TipDialog.onShow(
                    this@AddFundsActivity,
                    this@AddFundsActivity, 1,
                    t.message.toString(), "",
                    getString(R.string.Ok),
                    null, null, null
                )
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                ProgressDialogLoading.dismiss()
              // A response body can be read only once, so it is kept as a string before any check.
              val  string = response.body()?.string()
                // An HTTP 401 logs out before parsing; a 401 in the body's status field below is
                // handled the same way.
                if (response.code() == 401) {
                    logout(getString(R.string.err_session_expired_msg))
                    return
                }
                Logger.d("getAddFundsLists() onResponse: $string")
                if (!TextUtils.isEmpty(string)) {
                    val addFundsListsInfo = Gson().fromJson(string, AddFundsListsInfo::class.java)
                    // The application status inside the body decides the outcome here, separately
                    // from the HTTP code.
                    when (addFundsListsInfo.status) {
                        200 -> {
                            // A custom amount stays chosen: it is appended again after the new presets.
                            val custom = if (customIndex != 100) addFundsList[customIndex] else null
                            addFundsList.clear()
                            addFundsList.addAll(addFundsListsInfo.add_funds_list)
                            customIndex = 100
                            if (custom != null) {
                                addFundsList.add(custom)
                                customIndex = addFundsList.size - 1
                                currentAmountIndex = customIndex
                            }
                            // Example: index 5 after a reload with 3 presets becomes 2. An empty
                            // list gives -1, and then nothing is rendered.
                            currentAmountIndex = minOf(currentAmountIndex, addFundsList.size - 1)
                            // The selection is re-rendered at the previous index, kept within the
                            // new list.
                            if (addFundsList.isNotEmpty()) updateAmountOption(currentAmountIndex)
                            // The fee is kept only when it is numeric and above zero; otherwise it
                            // is reset to "0" and its label hidden.
                            if (!addFundsListsInfo.credit_fee.isNullOrEmpty() && Utils.isNumber(
                                    addFundsListsInfo.credit_fee
                                ) && addFundsListsInfo.credit_fee.toDouble() > 0
                            ) {
                                creditFee = addFundsListsInfo.credit_fee
                                binding.tvAccessFee.visibility = View.VISIBLE
                                binding.tvAccessFee.text = String.format(getString(R.string.access_fee_tips), Utils.formatMoney(creditFee))
                            } else {
                                creditFee = "0"
                                binding.tvAccessFee.visibility = View.GONE
                            }

                            // Each limit falls back to 0.00 when missing or not a number.
                            if (!addFundsListsInfo.refill_account_maxumum.isNullOrEmpty() && Utils.isNumber(
                                    addFundsListsInfo.refill_account_maxumum
                                )
                            ) {
                                autoRefillMax = addFundsListsInfo.refill_account_maxumum.toDouble()
                            } else {
                                autoRefillMax = 0.00
                            }
                            if (!addFundsListsInfo.refill_account_minumum.isNullOrEmpty() && Utils.isNumber(
                                    addFundsListsInfo.refill_account_minumum
                                )
                            ) {
                                autoRefillMin = addFundsListsInfo.refill_account_minumum.toDouble()
                            } else {
                                autoRefillMin = 0.00
                            }
                            Logger.d("getAddFundsLists() autoRefillMin: ${autoRefillMin} autoRefillMax: ${autoRefillMax}")

                            // The custom amount button is shown only when hide_input_amount is
                            // "0".
                            if (addFundsListsInfo.hide_input_amount == "0")binding.txtCustom.visibility = View.VISIBLE else binding.txtCustom.visibility = View.GONE

                            // These nested fields are read with !!, so a 200 response must carry
                            // auto_refill.auto_refill with a threshold and an amount. The status
                            // is copied into AppConfig and autoRefillEnabled.
                            autoRefillThreshold = addFundsListsInfo.auto_refill!!.auto_refill!!.auto_threshold!!
                            autoRefillAmount = addFundsListsInfo.auto_refill!!.auto_refill!!.auto_amount!!
                            AppConfig.ACCOUNT_AUTO_STATUS = addFundsListsInfo.auto_refill!!.auto_refill!!.auto_status
                            autoRefillEnabled = AppConfig.ACCOUNT_AUTO_STATUS == "1"
                            // When show_auto_refill is "1", the radio group shows the server
                            // state. programChange is raised so the listener opens no dialog, and
                            // the tip shows amount and threshold in cents. Otherwise the whole
                            // auto-refill section is hidden.
                            if (addFundsListsInfo.auto_refill?.show_auto_refill == "1") {
                                binding.tv2.visibility = View.VISIBLE
                                binding.rgAuto.visibility = View.VISIBLE
                                if (addFundsListsInfo.auto_refill!!.auto_refill!!.auto_status == "1") {
                                    autoRefillEnabled = true
                                    programChange = true
                                    binding.rbEnable.isChecked = true
                                    binding.tvAutoTip.visibility = View.VISIBLE
                                    binding.ivAutoTip.visibility = View.VISIBLE
                                    binding.tvAutoTip.text =
                                        String.format(
                                            getString(R.string.refills_tip),
                                            Utils.formatMoney(BigDecimal(autoRefillAmount).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString()),
                                            Utils.formatMoney(BigDecimal(autoRefillThreshold).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString())
                                        )
                                    programChange = false
                                } else {
                                    programChange = true
                                    binding.rbDisable.isChecked = true
                                    binding.tvAutoTip.visibility = View.GONE
                                    binding.ivAutoTip.visibility = View.GONE
                                    programChange = false
                                }
                            } else {
                                binding.tv2.visibility = View.GONE
                                binding.rgAuto.visibility = View.GONE
                                binding.tvAutoTip.visibility = View.GONE
                                binding.ivAutoTip.visibility = View.GONE
                            }
                            // Runs only on the first successful load, because the flag is cleared
                            // before the dialog opens.
                            if (openAutoOnStart) {
                                openAutoOnStart = false
                                showMinimumAmountDialog(true)
                            }
                        }

                        401 -> {
                            logout(getString(R.string.err_session_expired_msg))
                        }

                        else -> {
                            // For any other status the parsed object is shown as text.
                            Logger.d("getAddFundsLists() status: ${addFundsListsInfo.status}")
                            TipDialog.onShow(
                                this@AddFundsActivity,
                                this@AddFundsActivity, 1,
                                addFundsListsInfo.toString(), "",
                                getString(R.string.Ok),
                                null, null, null
                            )
                        }
                    }
                } else {
                    // With no body, the "message" field of the error body is shown. If that body
                    // is not JSON or lacks "message", the raw error text is shown instead.
                    val errorResponse = response.errorBody()?.string()
                    Logger.d("getAddFundsLists() response is null，errorResponse = $errorResponse")
                    try {
                        val errorJSON = JSONObject(errorResponse)
                        var errorMsg = errorJSON.getString("message")
                        TipDialog.onShow(
                            this@AddFundsActivity,
                            this@AddFundsActivity, 1,
                            errorMsg.toString(),
                            "",
                            getString(R.string.Ok),
                            null,
                            null,
                            null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        TipDialog.onShow(
                            this@AddFundsActivity,
                            this@AddFundsActivity, 1,
                            errorResponse.toString(),
                            "",
                            getString(R.string.Ok),
                            null,
                            null,
                            null
                        )
                    }
                }
            }
        })
    }

    /**
     * Sends auto_status "1" or "0" with the amount and threshold in currency units. editFlag is
     * passed on as addFound, so an edit started from the tip icon can go on to the payment.
     */
    fun updateAutoRefillStatus(autoStatus: String, autoRefillAmount: String, minAmount: String, editFlag:Boolean = false) {
        if (!isNetworkAvailable()) {
            showNoInternetDialog()
            return
        }
        ProgressDialogLoading.show(this)
        // A local start time, separate from the field, so the auto-refill event durations measure
        // only this request.
        val beginTime = System.currentTimeMillis()
        val map = LinkedHashMap<String, String>()
        map["account_number"] = AppConfig.ACCOUNT_NO
        map["token"] = AppConfig.USER_TOKEN
        map["auto_status"] = autoStatus //是否开启自动充值 0：关闭 1：开启
        map["auto_amount"] = autoRefillAmount // 自动充值金额
        map["auto_threshold"] = minAmount //自动充值阈值

        WbApiModule.setAutoRefill(UpdateAutoRefillCallback(beginTime, this,autoStatus,minAmount, autoRefillAmount,editFlag), map)
    }

    /**
     * Built while the activity is constructed, using mContext from the base class. The thresholds
     * are in pixels and pixels per second.
     */
    val gestureDetector: GestureDetector =
        GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            private val minFlingDistance = 100
            private val minFlingVelocity = 100
            // A fling counts only when mostly horizontal, longer than 100 px and faster than 100
            // px/s, and a null start event is ignored. Example: dx 150, dy 40 and vx 800 press
            // imgRight, while dx -150 presses imgLeft.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                e1 ?: return false

                val deltaX = e2.x - e1.x
                val deltaY = e2.y - e1.y

                // 判断是否为水平滑动（水平移动大于垂直移动）
                if (abs(deltaX) > abs(deltaY)) {
                    // 判断滑动距离是否足够
                    if (abs(deltaX) > minFlingDistance && abs(velocityX) > minFlingVelocity) {
                        if (deltaX > 0) {
                            // 向右滑动
                            binding.imgRight.performClick()
                        } else {
                            binding.imgLeft.performClick()
                        }
                        return true
                    }
                }
                return false
            }

            // A mostly horizontal drag stops nestedScrollView from taking the touch, so the fling
            // reaches this detector. A vertical drag lets it scroll again.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                e1 ?: return false

                val deltaX = e2.x - e1.x
                val deltaY = e2.y - e1.y

                // 计算滑动方向，判断是否为水平滑动
                val isHorizontalScroll = abs(deltaX) > abs(deltaY)

                // 如果是水平滑动，阻止ScrollView的滑动
                if (isHorizontalScroll) {
                    binding.nestedScrollView.requestDisallowInterceptTouchEvent(true)
                } else {
                    binding.nestedScrollView.requestDisallowInterceptTouchEvent(false)
                }

                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
}

/**
 * Handles the reply to a set-auto-refill request. autoThreshold and autoAmount are the values
 * sent, kept for the events. addFound true continues to the payment confirmation after a
 * successful enable.
 */
private class UpdateAutoRefillCallback(
    private val beginTime: Long,
    private val activity: AddFundsActivity,
    private val autoStatus: String,
    private val autoThreshold: String,
    private val autoAmount: String,
    private val addFound: Boolean = false
) : Callback<ResponseBody?> {

    /**
     * On a network failure, logs a failed event with price type "failed" and error code "failed",
     * then shows the message.
     */
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        Logger.d("请求失败：${t.message}")
        ProgressDialogLoading.dismiss()
        activity.logAutoRefillEvent(false, autoStatus, System.currentTimeMillis() - beginTime,
            "failed", activity.paymentMethod, autoThreshold, autoAmount,"failed")
        TipDialog.onShow(activity, activity, 1, t.message.toString(), "", activity.getString(R.string.Ok),
            null, null, null)
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        ProgressDialogLoading.dismiss()
        val responseString = response.body()?.string()
        Logger.d("updateAutoRefill() onResponse: $responseString")
        if (!TextUtils.isEmpty(responseString)) {
            val autoRefillInfo = JSON.parseObject(responseString)
            // The status is read from the JSON body with fastjson; toString().toInt() needs it to
            // be present and numeric.
            when (autoRefillInfo["status"].toString().toInt()) {
                200 -> {
                    activity.logAutoRefillEvent(true, autoStatus, System.currentTimeMillis() - beginTime,
                        "success", activity.paymentMethod, autoThreshold, autoAmount)
                    // On success the balance display is refreshed and the confirmed state is
                    // copied into autoRefillEnabled and AppConfig.
                    activity.updateBalanceDisplay()
                    activity.autoRefillEnabled = autoStatus == "1"
                    AppConfig.ACCOUNT_AUTO_STATUS = autoStatus
                    if (autoStatus == "1") {
                        // An enable reloads the list, so threshold, amount and radio state come
                        // from the server. A disable relies on the UI already changed by the
                        // Disable dialog.
                        activity.loadAddFundsLists()
                        // Shows the same confirmation as the confirm button. The no-bonus test
                        // here uses the bonus rounded to cents, so "0.004" rounds to 0 and counts
                        // as no bonus.
                        if (addFound) {
                            var refillBonus = BigDecimal(activity.refillBonus).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString()
                            var totalRefillAmount = (activity.refillAmount.toLong() + activity.creditFee.toLong()).toString()
                            AddFoundCustomDialog.onShow(
                                activity,
                                DialogType.TYPE_NORMAL,
                                activity.getString(R.string.payment_confiramation),
                                (if (activity.creditFee == "0") String.format(
                                    activity.getString(R.string.payment_confiramation_content),
                                    Utils.formatMoney(activity.refillAmount),
                                    Utils.formatMoney(activity.afterRefillAmount)
                                ) else String.format(
                                    activity.getString(R.string.payment_confiramation_content2),
                                    Utils.formatMoney(activity.refillAmount),  Utils.formatMoney(activity.afterRefillAmount), Utils.formatMoney(activity.refillAmount),  Utils.formatMoney(activity.creditFee),  Utils.formatMoney(totalRefillAmount)
                                )),
                                object : EventCallBackListener<String>() {
                                    override fun onRight(result: String) {
                                        activity.refillAccount(activity.refillAmount, (activity.reFillCredits.toFloat() * 100).toInt().toString(), (refillBonus.isEmpty() || refillBonus.toLong() == 0L))
                                    }
                                })

                        }
                    }
                }
                // The session has ended: the failure is logged with code "401" and the user is
                // logged out.
                401 -> {
                    activity.logAutoRefillEvent(false, autoStatus, System.currentTimeMillis() - beginTime,
                        "failed", activity.paymentMethod, autoThreshold, autoAmount,"401")
                    activity.dropOffTriggerType = "api error"
                    activity.logout(activity.getString(R.string.err_session_expired_msg))
                }
                else -> {
                    activity.logAutoRefillEvent(false, autoStatus, System.currentTimeMillis() - beginTime,
                        "failed", activity.paymentMethod, autoThreshold, autoAmount,autoRefillInfo["status"].toString())
                    activity.dropOffTriggerType = "api error"
                    Logger.d("updateAutoRefill() status: ${autoRefillInfo["status"]}")
                    TipDialog.onShow(activity, activity, 1, autoRefillInfo.toString(), "", activity.getString(R.string.Ok),
                        null, null, null)
                }
            }
        } else {
            // With no body, the event gets the error body's "code" field and drop-off "not
            // prompted". If the error body cannot be parsed, no event is logged and only the raw
            // text is shown.
            val errorResponse = response.errorBody()?.string()
            Logger.d("updateAutoRefill() response is null，errorResponse = $errorResponse")
            try {
                val errorJSON = org.json.JSONObject(errorResponse)
                val errorMsg = errorJSON.getString("message")
                activity.logAutoRefillEvent(false, autoStatus, System.currentTimeMillis() - beginTime,
                    "failed", activity.paymentMethod, autoThreshold, autoAmount,errorJSON.optString("code"))
                activity.dropOffTriggerType = "not prompted"
                TipDialog.onShow(activity, activity, 1, errorMsg.toString(), "", activity.getString(R.string.Ok),
                    null, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
                TipDialog.onShow(activity, activity, 1, errorResponse.toString(), "", activity.getString(R.string.Ok),
                    null, null, null)
            }
        }
    }
}

/**
 * noBonus is the no-bonus flag from refillAccount. It only decides whether the success dialog shows
 * the bonus line.
 */
private class RefillAccountCallback(private val beginTime: Long, private val activity: AddFundsActivity, private val noBonus: Boolean) :
    Callback<ResponseBody?> {

    /**
     * On a network failure, sets drop-off "api error", logs a failed payment with code "failed"
     * and shows the message.
     */
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        Logger.d("请求失败：${t.message}")
        ProgressDialogLoading.dismiss()
        activity.dropOffTriggerType = "api error"
        activity.logConfirmPaymentEvent(
            false,
            System.currentTimeMillis() - beginTime,
            activity.amountSelectionMode,
            activity.paymentMethod,
            activity.refillAmount,
            activity.refillBonus,
            "failed"
        )
        TipDialog.onShow(
            activity, activity, 1,
            t.message.toString(), "",
            activity.getString(R.string.Ok),
            null, null, null
        )
    }

    /**
     * Handles the payment reply, using the status field in the JSON body as in the other
     * callbacks.
     */
    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        ProgressDialogLoading.dismiss()
        val string = response.body()?.string()
        Logger.d("refillAccount() onResponse: $string")
        if (!TextUtils.isEmpty(string)) {
            val refillAccountInfo = JSON.parseObject(string)
            when (refillAccountInfo["status"].toString().toInt()) {
                200 -> {
                    activity.logConfirmPaymentEvent(
                        true,
                        System.currentTimeMillis() - beginTime,
                        activity.amountSelectionMode,
                        activity.paymentMethod,
                        activity.refillAmount,
                        activity.refillBonus
                    )
                    // The new balance is taken from the locally computed afterRefillAmount, not
                    // from the reply.
                    ConfigManager.saveAddFundsBalance(activity.afterRefillAmount)
                    AppConfig.APP_SETTING_BALANCE = activity.afterRefillAmount
                    activity.updateBalanceDisplay()
                    // Rendering again rebuilds afterRefillAmount on top of the new balance.
                    // Example: when the display reads the app-setting balance, a stored 1650 plus
                    // a further 1000 and 150 bonus shows 2800.
                    activity.updateAmountOption(activity.currentAmountIndex)
                    // found_id and new_user are kept globally for the dialogs that follow; a
                    // missing new_user counts as "0".
                    AddFoundCustomDialog.foundId = refillAccountInfo.getString("found_id") ?: ""
                    AppConfig.ACCOUNT_NEW_USER = refillAccountInfo.getString("new_user") ?: "0"
                    // The two success dialogs differ only in the bonus line, shown when a bonus
                    // exists.
                    if (!noBonus) {
                        AddFoundCustomDialog.onShow(
                            activity,
                            DialogType.TYPE_SUCCESS,
                            activity.getString(R.string.add_funds_refill_your_account_is_success),
                            String.format(activity.getString(R.string.add_funds_bonus), Utils.formatMoney(BigDecimal(activity.refillBonus).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString())),
                            object : EventCallBackListener<String>() {
                                override fun onCacel(result: String?) {
                                    activity.item.closeDrawerLayout()
                                }

                                override fun onRight(result: String) {
                                    // An empty or "auto-refill" result opens the auto-refill setup
                                    // unless auto-refill is already on, both locally and in
                                    // AppConfig. Any other result is parsed as a found id number.
                                    if (result.isEmpty() || result == "auto-refill") {
                                        if (TextUtils.isEmpty(activity.autoRefillEnabled.toString()) || activity.autoRefillEnabled != true || AppConfig.ACCOUNT_AUTO_STATUS != "1") {
                                            activity.showMinimumAmountDialog(true)
                                        }
                                        return
                                    }
                                    val foundID = result.toLong()
                                    // A new user gets a dialog whose Set up auth action opens the
                                    // auth page with the url the dialog returns. Other users have
                                    // a machine notification sent for the found id.
                                    if (AppConfig.ACCOUNT_NEW_USER == "1") {
                                        AddFoundCustomDialog.onShow(
                                            activity,
                                            DialogType.TYPE_MACHINE,
                                            activity.getString(R.string.ready_to_recharge),
                                            activity.getString(R.string.your_newly_added_funds_are_ready_to_use_please_set_up_auth_for_recharge_at_the_machine_within_24_hours),
                                            object : EventCallBackListener<String>() {
                                                override fun onRight(authUrl: String) {
                                                    activity.openAuthPage(authUrl)
                                                }
                                            },
                                            "kioskLogin",
                                            activity.getString(R.string.set_up_auth)
                                        )

                                    } else {
                                        val map = HashMap<String, String>()
                                        map["user_id"] = AppConfig.USER_ID
                                        map["token"] = AppConfig.USER_TOKEN
                                        map["found_id"] = foundID.toString()
                                        WbApiModule.sendMachineNotification(AddFundsNotificationCallback(activity), map)
                                    }
                                }
                            },
                            "SkipDisplay",
                            if (TextUtils.isEmpty(activity.autoRefillEnabled.toString()) || activity.autoRefillEnabled != true || AppConfig.ACCOUNT_AUTO_STATUS != "1") activity.getString(R.string.turn_on_auto_refill) else ""
                        )
                    } else {
                        AddFoundCustomDialog.onShow(
                            activity,
                            DialogType.TYPE_SUCCESS,
                            activity.getString(R.string.add_funds_refill_your_account_is_success),
                            "",
                            object : EventCallBackListener<String>() {
                                override fun onCacel(result: String?) {
                                    activity.item.closeDrawerLayout()
                                }

                                // Same handling as the bonus dialog's right action: setup on "" or
                                // "auto-refill", otherwise auth page or machine notification.
                                override fun onRight(result: String) {
                                    if (result.isEmpty() || result == "auto-refill") {
                                        if (TextUtils.isEmpty(activity.autoRefillEnabled.toString()) || activity.autoRefillEnabled != true || AppConfig.ACCOUNT_AUTO_STATUS != "1") {
                                            activity.showMinimumAmountDialog(true)
                                        }
                                        return
                                    }
                                    val foundID = result.toLong()
                                    if (AppConfig.ACCOUNT_NEW_USER == "1") {
                                        AddFoundCustomDialog.onShow(
                                            activity,
                                            DialogType.TYPE_MACHINE,
                                            activity.getString(R.string.ready_to_recharge),
                                            activity.getString(R.string.your_newly_added_funds_are_ready_to_use_please_set_up_auth_for_recharge_at_the_machine_within_24_hours),
                                            object : EventCallBackListener<String>() {
                                                override fun onRight(result: String) {
                                                    activity.openAuthPage(result)

                                                }
                                            },
                                            "kioskLogin",
                                            activity.getString(R.string.set_up_auth)
                                        )

                                    } else {
                                        val map = HashMap<String, String>()
                                        map["user_id"] = AppConfig.USER_ID
                                        map["token"] = AppConfig.USER_TOKEN
                                        map["found_id"] = foundID.toString()
                                        WbApiModule.sendMachineNotification(AddFundsNotificationCallback(activity), map)
                                    }
                                }
                            },
                            "SkipDisplay",
                            if (TextUtils.isEmpty(activity.autoRefillEnabled.toString()) || activity.autoRefillEnabled != true || AppConfig.ACCOUNT_AUTO_STATUS != "1")
                                activity.getString(R.string.turn_on_auto_refill) else ""
                        )
                    }
                }
                // The session has ended: the failure is logged with code "401" and the user is
                // logged out.
                401 -> {
                    activity.logConfirmPaymentEvent(
                        false,
                        System.currentTimeMillis() - beginTime,
                        activity.amountSelectionMode,
                        activity.paymentMethod,
                        activity.refillAmount,
                        activity.refillBonus,
                        "401"
                    )
                    activity.dropOffTriggerType = "api error"
                    activity.logout(activity.getString(R.string.err_session_expired_msg))
                }
                else -> {
                    // Any other status is logged with that status as the error code, and the body
                    // is shown as text.
                    activity.dropOffTriggerType = "api error"
                    activity.logConfirmPaymentEvent(
                        false,
                        System.currentTimeMillis() - beginTime,
                        activity.amountSelectionMode,
                        activity.paymentMethod,
                        activity.refillAmount,
                        activity.refillBonus,
                        refillAccountInfo["status"].toString()
                    )
                    Logger.d("updateAutoRefill() status: ${refillAccountInfo["status"]}")
                    TipDialog.onShow(
                        activity, activity, 1,
                        refillAccountInfo.toString(), "",
                        activity.getString(R.string.Ok),
                        null, null, null
                    )
                }
            }
        } else {
            // With no body, the event gets the error body's "code" field and drop-off "not
            // prompted". If the error body cannot be parsed, only the raw text is shown.
            val errorResponse = response.errorBody()?.string()
            Logger.d("updateAutoRefill() response is null，errorResponse = $errorResponse")
            try {
                val errorJSON = org.json.JSONObject(errorResponse)
                val errorMsg = errorJSON.getString("message")
                activity.dropOffTriggerType = "not prompted"
                activity.logConfirmPaymentEvent(
                    false,
                    System.currentTimeMillis() - beginTime,
                    activity.amountSelectionMode,
                    activity.paymentMethod,
                    activity.refillAmount,
                    activity.refillBonus,
                    errorJSON.optString("code")
                )
                TipDialog.onShow(
                    activity, activity, 1,
                    errorMsg.toString(), "",
                    activity.getString(R.string.Ok),
                    null, null, null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                TipDialog.onShow(
                    activity, activity, 1,
                    errorResponse.toString(), "",
                    activity.getString(R.string.Ok),
                    null, null, null
                )
            }
        }
    }
}

/**
 * Shows the result of the machine-notification request. It logs no Firebase event and only sets
 * the drop-off type and shows dialogs.
 */
private class AddFundsNotificationCallback(private val activity: AddFundsActivity) : Callback<ResponseBody?> {

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        Logger.d("请求失败：${t.message}")
        ProgressDialogLoading.dismiss()
        activity.dropOffTriggerType = "api error"
        TipDialog.onShow(
            activity,
            activity, 1,
            t.message.toString(), "",
            activity.getString(R.string.Ok),
            null, null, null
        )
    }

    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        ProgressDialogLoading.dismiss()
        val string = response.body()?.string()
        Logger.d("sendMachineNotification() onResponse: $string")
        if (!TextUtils.isEmpty(string)) {
            val addFoundsNotification =
                JSON.parseObject(string)
            when (addFoundsNotification["status"].toString().toInt()) {
                200 -> {
                    // Success shows a type 2 tip and passes "kioskLogin" along to the dialog.
                    TipDialog.onShow(
                        activity,
                        activity,
                        2,
                        activity.getString(R.string.notification_sent_title),
                        activity.getString(R.string.notification_sent_content),
                        activity.getString(R.string.Ok),
                        null,
                        null,
                        null,
                        "kioskLogin"
                    )
                }

                // A 401 in the body logs the user out.
                401 -> {
                    activity.dropOffTriggerType = "api error"
                    activity.logout(activity.getString(R.string.err_session_expired_msg))
                }

                else -> {
                    activity.dropOffTriggerType = "api error"
                    Logger.d("updateAutoRefill() status: ${addFoundsNotification["status"]}")
                    TipDialog.onShow(
                        activity,
                        activity, 1,
                        addFoundsNotification.toString(), "",
                        activity.getString(R.string.Ok),
                        null, null, null
                    )
                }
            }
        } else {
            // With no body, the error body's "message" field is shown, or the raw text when it
            // cannot be parsed.
            val errorResponse = response.errorBody()?.string()
            Logger.d("updateAutoRefill() response is null，errorResponse = $errorResponse")
            try {
                val errorJSON = org.json.JSONObject(errorResponse)
                val errorMsg = errorJSON.getString("message")
                activity.dropOffTriggerType = "not prompted"
                TipDialog.onShow(
                    activity,
                    activity, 1,
                    errorMsg.toString(), "",
                    activity.getString(R.string.Ok),
                    null, null, null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                TipDialog.onShow(
                    activity,
                    activity, 1,
                    errorResponse.toString(), "",
                    activity.getString(R.string.Ok),
                    null, null, null
                )
            }
        }

    }
}
