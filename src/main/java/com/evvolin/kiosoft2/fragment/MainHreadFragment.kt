/*
 * Drives the home screen's header, which shows the account balance, bonus and points labels and
 * the wallet switcher, and routes the add-funds and add-card taps. Most state lives in global
 * AppConfig fields rather than in the fragment. Choosing a wallet in the popup writes these fields
 * and posts LiveDataBus events, and the host later calls refreshBalance, which reads the same
 * fields back to decide which labels show. The setters keep the divider between bonus and points
 * consistent and apply user-level and region rules. Because every view call goes through binding,
 * the host should call these methods only after onCreateView has run.
 */
package com.evvolin.kiosoft2.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.evvolin.kiosoft2.MyAccountWebActivity
import com.evvolin.kiosoft2.MyApplication
import com.evvolin.kiosoft2.QrCodeActivity
import com.evvolin.kiosoft2.R
import com.evvolin.kiosoft2.RefillActivity
import com.evvolin.kiosoft2.activity.AddFundsActivity
import com.evvolin.kiosoft2.activity.MainActivityV8
import com.evvolin.kiosoft2.activity.MyAccountActivityV8
import com.evvolin.kiosoft2.activity.RefillSelectActivity
import com.evvolin.kiosoft2.api.data.AccountBalance
import com.evvolin.kiosoft2.bus.LiveDataBus
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.config.ConfigManager
import com.evvolin.kiosoft2.databinding.FragmentMainHreadBinding
import com.evvolin.kiosoft2.dialog.TipDialog
import com.evvolin.kiosoft2.popupwindow.WalletPopupWindow
import com.evvolin.kiosoft2.refillUWash.RefillNumberActivity
import com.evvolin.kiosoft2.utils.AppDict
import com.evvolin.kiosoft2.utils.ByteUtils
import com.evvolin.kiosoft2.utils.CommmonPopWindow
import com.evvolin.kiosoft2.utils.Encrypt
import com.evvolin.kiosoft2.utils.Utils
import com.evvolin.kiosoft2.utils.VersionUtil

/**
 * A Fragment whose public setters and getters let the host activity update the header without
 * touching its views directly.
 */
class MainHreadFragment : Fragment() {
    /**
     * Assigned in onCreateView. Any setter called before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMainHreadBinding
    private val logTag = "robin"
    /**
     * Written when a wallet is picked from the popup. Nothing in this class reads it back.
     */
    var selectedIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMainHreadBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Listeners and the bus observer are attached here rather than in onCreateView so that
     * viewLifecycleOwner exists for observeAccountTypeText.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        observeAccountTypeText()
    }

    fun bindClickListeners() {
        binding.accountType.setOnClickListener { onAccountTypeClick(it) }
        binding.txtAdd.setOnClickListener { onAddFundsClick(it) }
        binding.txtAddCard.setOnClickListener { onAddCardClick(it) }
    }

    /**
     * Shows the switcher only when the device is online and at least one wallet is known. When
     * offline it shows a type-2 error dialog instead. When the list is empty the tap does nothing.
     */
    private fun onAccountTypeClick(v: View) {
        if (!Utils.isNetworkAvailable(requireContext())) {
            TipDialog.onShow(
                requireActivity(), requireContext(), 2,
                getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new)
            )
            return
        }
        if ((AppConfig.APP_SUCCESS_WALLET_LIST.size) <= 0) {
            return
        }

        showWalletPopup()
    }

    fun showWalletPopup() {
        // The arrow icon turns to -90 while the popup is open. Both a selection and a dismissal
        // set it back to 90.
        binding.imgMore.rotation = -90f

        WalletPopupWindow.show(
            requireContext(),
            binding.accountType,
            AppConfig.APP_SUCCESS_WALLET_LIST,
            object : CommmonPopWindow.UserClickListener {
                // The index is that of the popup's list, APP_SUCCESS_WALLET_LIST.
                override fun getUserPosition(index: Int) {
                    selectedIndex = index
                    binding.imgMore.rotation = 90f

                    // A selection rewrites the global wallet state: type, balance, card-success
                    // flag, card number and name. It then persists the choice, so refreshBalance
                    // and other screens see the new wallet.
                    AppConfig.APP_SETTING_WALLET =
                        AppConfig.APP_SUCCESS_WALLET_LIST[index].transType
                    // The raw balance, plus the bonus on Kiosoft wallets (see getSettingBalance),
                    // goes through formatTouchBalance first. formatMoney is applied later, only
                    // for display.
                    AppConfig.APP_SETTING_BALANCE =
                        Utils.formatTouchBalance(AppConfig.APP_SUCCESS_WALLET_LIST[index].let {
                            getSettingBalance(
                                it
                            )
                        })
                    AppConfig.APP_WALLETCARD_SUCCESS =
                        AppConfig.APP_SUCCESS_WALLET_LIST[index].status == "success"
                    AppConfig.APP_SETTING_CARDNUM = AppConfig.APP_SUCCESS_WALLET_LIST[index].cardNumber
                    AppConfig.APP_SETTING_WALLETNAME = AppConfig.APP_SUCCESS_WALLET_LIST[index].name
                    ConfigManager.saveWallentSelect(AppConfig.APP_SETTING_WALLET, 1)

                    binding.accountType.text =
                        String.format(
                            getString(R.string.main_account_type),
                            AppConfig.APP_SUCCESS_WALLET_LIST[index].name
                        )

                    // Wallet type "1" keeps the balance extras visible. When no CARD_NO is stored,
                    // it also posts REFRESH_BALANCE_MAIN so another balance fetch is triggered.
                    if (AppConfig.APP_SETTING_WALLET == "1") {
                        LiveDataBus.with(
                            "GET_NEW_BALANCE_MAIN",
                            Int::class.java
                        ).postValue(1)
                        binding.balance.text = Utils.formatMoney(AppConfig.APP_SETTING_BALANCE)
                        if (!hasCardBalance()) {
                            LiveDataBus.with("REFRESH_BALANCE_MAIN", Void::class.java)
                                .postValue(null);
                        }
                    } else {
                        // Any other wallet type hides points, bonus, divider and add-funds button,
                        // because those belong only to wallet "1".
                        binding.txtPoints.visibility = View.GONE
                        binding.txtBonus.visibility = View.GONE
                        binding.vLine.visibility = View.GONE
                        binding.txtAdd.visibility = View.GONE
                        LiveDataBus.with(
                            "GET_NEW_BALANCE_MAIN",
                            Int::class.java
                        ).postValue(1)
                        binding.balance.text = Utils.formatMoney(AppConfig.APP_SETTING_BALANCE)
                    }
                }

                override fun onDismissL() {
                    binding.imgMore.rotation = 90f
                }

            }
        )
    }


    /**
     * Returns the balance as a string. For a Kiosoft wallet it returns balance plus bonus, both
     * parsed as Int. For example, a balance of 500 and a bonus of "250" give "750". A null bonus
     * throws from !!, and a non-numeric value throws NumberFormatException.
     */
    fun getSettingBalance(accountBalanceBean: AccountBalance.AccountBalanceBean): String? {
        var num = "${accountBalanceBean.balance}"
        if (Utils.isKiosoftWallet()) {
            val bonus = accountBalanceBean.bonus
            num = "${Integer.parseInt(num) + Integer.parseInt(bonus!!)}"
        }
        return num
    }

    /**
     * True when a card number is stored. Any non-empty CARD_NO counts.
     */
    fun hasCardBalance(): Boolean {
        return "" != AppConfig.CARD_NO
    }

    private fun onAddFundsClick(v: View) {
        handleAddFundsClick(false)
    }

    /**
     * Branches on VersionUtil.isSupportNewUI(). The order of the new-UI checks matters: Mercado
     * Pago with server "6" opens RefillActivity; Mercado Pago with no server configured opens the
     * web auth; Lavaya opens RefillSelectActivity; everyone else gets AddFundsActivity.
     * isAutoFailed is passed on only in that last case, as "openAuto".
     */
    fun handleAddFundsClick(isAutoFailed: Boolean) {
        MyApplication.mFirebaseAnalyticsUtil.logEvent("Home_ClickAddFund")
        if (!Utils.isNetworkAvailable(requireContext())) {
            TipDialog.onShow(
                requireActivity(), requireContext(), 2,
                getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new)
            )
            return
        }
        // Only wallet type "1" can be refilled from here, so any other selected wallet makes the
        // tap do nothing.
        if ("1" != AppConfig.APP_SETTING_WALLET) {
            return
        }
        if (VersionUtil.isSupportNewUI()) {
            if (AppDict.isMercadoPago() && "6" == AppConfig.SERVER_MERCADO_PAGO) {
                MyApplication.mFirebaseAnalyticsUtil.logEvent("AddFunds_FromWeb")
                startActivity(Intent(requireContext(), RefillActivity::class.java))
                return

            }

            if (AppDict.isMercadoPago() && AppConfig.SERVER_MERCADO_PAGO.isNullOrEmpty()) {
                MyApplication.mFirebaseAnalyticsUtil.logEvent("AddFunds_FromWeb")
                launchWashboardAuth()
                return
            }
            if (AppDict.isLavaya()) {
                startActivity(Intent(requireContext(), RefillSelectActivity::class.java))
                return
            }
            val intent =
                Intent().apply {
                    putExtra("openAuto", isAutoFailed)
                    setClass(requireContext(), AddFundsActivity::class.java)
                }
            startActivity(intent)
        } else {
            // Old UI path. It assumes the host is MainActivityV8 (another host throws
            // ClassCastException), and it ignores the tap while that activity's mProgressed flag
            // is set.
            if ((requireActivity() as MainActivityV8).mProgressed) {
                return
            }
            val intent = Intent()
            if (AppDict.isPILIP()) {
                intent.setClass(requireContext(), QrCodeActivity::class.java)
            } else if (AppDict.isUWash()) {
                intent.setClass(requireContext(), RefillNumberActivity::class.java)
            } else {
                MyApplication.mFirebaseAnalyticsUtil.logEvent("AddFunds_FromWeb")
                intent.setClass(requireContext(), RefillActivity::class.java)
            }

            startActivity(intent)
        }

    }

    /**
     * Opens the account screen. The screen chosen depends on isSupportNewUIPhase2:
     * MyAccountActivityV8 if it is true, otherwise MyAccountWebActivity. When offline, it shows a
     * one-button dialog instead.
     */
    private fun onAddCardClick(v: View) {
        if (Utils.isNetworkAvailable(requireContext())) {
            if (VersionUtil.isSupportNewUIPhase2()) {
                startActivity(Intent(requireActivity(), MyAccountActivityV8::class.java))
            } else {
                startActivity(Intent(requireActivity(), MyAccountWebActivity::class.java))
            }
        } else {
            TipDialog.onShow(
                requireActivity(), requireContext(), 1,
                getString(R.string.err_title_server_new),
                getString(R.string.err_refill_msg),
                getString(R.string.dialog_ok), null, null, null
            )
        }


    }

    /**
     * Lets any component change the wallet label by posting to MAIN_HEAD_ACCOUNT_TYPE_TEXT. The
     * observer is tied to the view's lifecycle, so updates stop when the view is destroyed.
     */
    fun observeAccountTypeText() {
        LiveDataBus.with("MAIN_HEAD_ACCOUNT_TYPE_TEXT", String::class.java)
            .observe(viewLifecycleOwner) {
                setAccountTypeText(it)
            }
    }

    /**
     * Builds a JSON payload of user id, token and refill URL, encrypts it with Encrypt.encryString
     * and opens the resulting auth URL in a Custom Tab.
     */
    fun launchWashboardAuth() {
        val map = HashMap<String, String>()
        map["user_id"] = AppConfig.USER_ID
        map["token"] = AppConfig.USER_TOKEN
        map["url"] = "${AppConfig.VALUE_URL}/tenant/refill_account"
        val data = Gson().toJson(map)

        val aes = Encrypt.encryString(data)
        // The encrypted string is split. Everything except the last 24 characters becomes
        // encryption_data, and the last 24 become skey, which is sent separately inside the
        // RSA-encrypted value.
        val aesData = aes.substring(0, aes.length - 24)
        val skey = aes.substring(aes.length - 24)

        // The stored public key is Base64-decoded and stripped of line breaks. Then the first 26
        // and last 24 characters are cut off before RsaEncrypt uses it.
        val userKey = String(Base64.decode(AppConfig.USER_PUBLIC_KEY, Base64.NO_WRAP))
            .replace("(\r\n|\r|\n|\n\r)".toRegex(), "")
        val realKey = userKey.substring(26, userKey.length - 24)
        var rsa = ""
        // The RSA input is "FF" followed by the current Unix time in seconds and then skey. So the
        // value changes each second, even for the same session.
        val key = "FF${System.currentTimeMillis() / 1000}${skey}"
        try {
            rsa = Encrypt.RsaEncrypt(key, realKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both parameters are passed through Uri.encode, because Base64-style output may contain
        // characters such as + and / that must be escaped in a query string.
        val url =
            "${AppConfig.WASHBOARD_URL}/auth/mobile_auth?trans_conditions=${Uri.encode(rsa)}&encryption_data=${Uri.encode(aesData)}"
        CustomTabsIntent.Builder().build()
            .launchUrl(requireContext(), Uri.parse(url))
    }

    fun setAddBtnText(addText: String) {
        binding.txtAdd.text = addText
    }

    /**
     * The divider vLine is shown only when both bonus and points are VISIBLE. For example, bonus
     * VISIBLE and points GONE hide it. setPointsVisibility applies the same rule, so the call
     * order between the two doesn't matter.
     */
    fun setBonusVisibility(visibility: Int) {
        binding.txtBonus.visibility = visibility
        if (binding.txtBonus.visibility == View.VISIBLE && binding.txtPoints.visibility == View.VISIBLE) {
            binding.vLine.visibility = View.VISIBLE
        } else {
            binding.vLine.visibility = View.GONE
        }
    }

    fun setPointsVisibility(visibility: Int) {
        binding.txtPoints.visibility = visibility
        if (binding.txtBonus.visibility == View.VISIBLE && binding.txtPoints.visibility == View.VISIBLE) {
            binding.vLine.visibility = View.VISIBLE
        } else {
            binding.vLine.visibility = View.GONE
        }
    }

    /**
     * Any USER_LEVEL other than "0" forces the add-funds button to GONE, whatever the caller asked
     * for.
     */
    fun setAddBtnVisibility(visibility: Int) {
        if ("0" != AppConfig.USER_LEVEL) {
            binding.txtAdd.visibility = View.GONE
        } else {
            binding.txtAdd.visibility = visibility
        }
    }

    fun setAddCardText(addText: String) {
        binding.txtAddCard.text = addText
    }

    /**
     * Latin-American builds never show the add-card button. Requests for VISIBLE are turned into
     * GONE there.
     */
    fun setAddCardVisibility(visibility: Int) {
        if (visibility == View.VISIBLE && !AppDict.isLatinAmerica()) {
            binding.txtAddCard.visibility = View.VISIBLE
        } else {
            binding.txtAddCard.visibility = View.GONE
        }
    }

    fun setBalanceVisibility(visibility: Int) {
        binding.balance.visibility = visibility
    }

    fun setPointsText(pointsText: String) {
        binding.txtPoints.text = pointsText
    }

    fun getBonusText(): String {
        return binding.txtBonus.text.toString()
    }

    fun setBonusText(bonusText: String) {
        binding.txtBonus.text = bonusText
    }

    fun getBalanceText(): String {
        return binding.balance.text.toString()
    }

    fun setBalanceText(balanceText: String) {
        binding.balance.text = balanceText
    }

    // The wallet switcher is shown only with two or more wallets, no main id and outside Latin America
    fun setAccountTypeVisibility(mainId: String?) {
        var visibility = View.VISIBLE
        if (AppConfig.APP_SUCCESS_WALLET_LIST.size < 2 || !TextUtils.isEmpty(mainId) || AppDict.isLatinAmerica()) {
            visibility = View.GONE
        }
        binding.accountType.visibility = visibility
        binding.imgMore.visibility = visibility
    }

    fun setAccountTypeText(accountTypeText: String) {
        binding.accountType.text =
            String.format(getString(R.string.main_account_type), accountTypeText)
    }

    /**
     * Called by the host to redraw the header for the current wallet. actionToken is the host's
     * token-fetch callback, and this method decides whether it runs. For wallet "1", it runs when
     * the device is online or btNameType <= 0, unless isScanCode is true. For example, offline
     * with btNameType 2 skips it. For other wallets, it runs only when mToken is empty, and not at
     * all on the offline cached-balance path.
     */
    fun refreshBalance(
        mainId: String?,
        mToken: ByteArray?,
        btNameType: Int,
        isScanCode: Boolean,
        actionToken: () -> Unit
    ) {

        setAccountTypeVisibility(mainId)
        if ("1" == AppConfig.APP_SETTING_WALLET) {
            // Points appear only when the location enables them and no mainId is given.
            if (AppConfig.LOCATION_OPEN_POINTS && TextUtils.isEmpty(mainId) && "1" == AppConfig.APP_SETTING_WALLET) {
                setPointsVisibility(View.VISIBLE)
            } else {
                setPointsVisibility(View.GONE)
            }
            if (TextUtils.isEmpty(mainId)
                && "0" != AppConfig.BONUS_BALANCE
            ) {
                // Passing null makes the bonus label visible without replacing its text, so
                // whatever bonus text was set before stays on screen.
                showBonusBalance(null)
            }
            if (TextUtils.isEmpty(mainId))
                showHomeAddFounds()

            setBalanceVisibility(View.VISIBLE)
            setAddCardVisibility(View.GONE)

            // When offline, the current transaction status is saved through ConfigManager before
            // anything else happens.
            if (!Utils.isNetworkAvailable(requireContext())) {
                ConfigManager.saveTranSactionStatus(AppConfig.APP_TRANSACTION_STATUS)
            }
            if (Utils.isNetworkAvailable(requireContext()) || btNameType <= 0) {
                if (isScanCode) {
                    return
                }
                actionToken.invoke()
            }


        } else {
            setPointsVisibility(View.GONE)
            setBonusVisibility(View.GONE)
            setAddBtnVisibility(View.GONE)
            // Offline with a stored card number (more than one character) shows the cached balance
            // and returns early, skipping the token callback below.
            if (!Utils.isNetworkAvailable(requireContext()) && AppConfig.APP_SETTING_CARDNUM.length > 1) {
                setBalanceText(Utils.formatMoney(AppConfig.APP_SETTING_BALANCE))
                setBalanceVisibility(View.VISIBLE)
                if (AppDict.isLatinAmerica()) {
                    setBalanceVisibility(View.GONE)
                }
                return
            } else {
                if (AppConfig.APP_WALLETCARD_SUCCESS) {
                    setBalanceText(Utils.formatMoney(AppConfig.APP_SETTING_BALANCE))
                    setBalanceVisibility(View.VISIBLE)
                    if (AppDict.isLatinAmerica()) {
                        setBalanceVisibility(View.GONE)
                    }
                } else {
                    setBalanceVisibility(View.GONE)
                    // When exactly one wallet type is supported, the add-card label names it;
                    // otherwise a generic "add new account" text is used.
                    if (AppConfig.APP_SUPPORT_WALLET_LIST.size == 1) {
                        setAddCardText(
                            String.format(
                                getString(R.string.add_onecard),
                                AppConfig.APP_SETTING_WALLETNAME
                            )
                        )
                    } else {
                        setAddCardText(getString(R.string.add_new_account))
                    }
                    setAddCardVisibility(View.VISIBLE)
                    // This hides the add-funds button, which the wallet-"1" check above already
                    // hid. The add-card button stays visible here unless setAddCardVisibility's
                    // own region rule hides it.
                    if (AppDict.isLatinAmerica()) {
                        setAddBtnVisibility(View.GONE)
                    }
                }
            }
            if (ByteUtils.isEmpty(mToken)) {
                actionToken.invoke()
            }
        }
    }

    /**
     * With a mainId, or when BONUS_BALANCE is "0", the bonus is hidden. Otherwise it shows as "+ "
     * followed by the formatted amount and the bonus suffix. For example, "+ $2.00 bonus", with
     * the format depending on formatMoney.
     */
    fun setBonusBalance(mainId: String?) {
        if (TextUtils.isEmpty(mainId) && AppConfig.BONUS_BALANCE != "0")
            showBonusBalance("+ " + Utils.formatMoney(AppConfig.BONUS_BALANCE) + getString(R.string.home_bonus))
        else setBonusVisibility(
            View.GONE
        )
    }

    fun getBonusVisibility(): Boolean {
        return binding.txtBonus.visibility == View.VISIBLE
    }

    /**
     * Visibility depends on the selected wallet, but the text is always updated when non-null. So
     * a non-"1" wallet can hold new bonus text while the label stays hidden.
     */
    fun showBonusBalance(bonus: String?) {
        if ("1" == AppConfig.APP_SETTING_WALLET) {
            setBonusVisibility(View.VISIBLE)
        }
        if (bonus != null) setBonusText(bonus)
    }

    /**
     * Same formatting as the mainId overload, but it doesn't consider a mainId, only whether
     * BONUS_BALANCE is "0".
     */
    fun setBonusBalance() {
        if ("0" == AppConfig.BONUS_BALANCE) {
            setBonusVisibility(View.GONE)
        } else {
            showBonusBalance("+ " + Utils.formatMoney(AppConfig.BONUS_BALANCE) + getString(R.string.home_bonus))
        }
    }

    /**
     * The checks run in order, and later ones can only hide the button. On Lavaya builds, a user
     * level other than "0" or a closed cash option overrides the earlier VISIBLE.
     * setAddBtnVisibility also applies its own AppConfig.USER_LEVEL rule.
     */
    fun showHomeAddFounds() {
        if ("1" == AppConfig.APP_SETTING_WALLET) setAddBtnVisibility(
            View.VISIBLE
        )
        if (AppDict.isLavaya() && ConfigManager.getUserLevel() != "0") setAddBtnVisibility(
            View.GONE
        )
        if (AppDict.isLavaya() && AppConfig.LOCATION_CASH_OPEN == "0") setAddBtnVisibility(
            View.GONE
        )
    }
}
