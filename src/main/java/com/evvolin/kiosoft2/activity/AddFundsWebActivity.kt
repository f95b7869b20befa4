/*
 * Runs the wallet website's add-funds flow inside a WebView and connects it to Google Pay.
 * onCreate signs the user in by posting their id, token and target url to the site's mobile_access
 * endpoint; the WebViewClient then tracks the loaded page and closes the screen when a URL carries
 * the back marker. Page script calls the cardSuccessful_JS bridge either to log a finished payment
 * or, through heartlandGPay, to store payment parameters in AppConfig and open the Google Pay
 * sheet. The sheet's result reaches onActivityResult, which saves the token and returns it to the
 * page, so heartlandGPay must run before requestPayment and the result handler.
 */
package com.evvolin.kiosoft2.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.evvolin.kiosoft2.MyApplication
import com.evvolin.kiosoft2.R
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.databinding.ActivityAddFundsWebBinding
import com.evvolin.kiosoft2.ga.model.AddFundsReq
import com.evvolin.kiosoft2.utils.PaymentsUtil
import com.evvolin.kiosoft2.utils.Utils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

class AddFundsWebActivity : BaseActivityV8() {
    lateinit var binding: ActivityAddFundsWebBinding
    /**
     * Start of the add-funds session, taken from the caller's extra or else the creation time;
     * every completePayment overload subtracts it from the current time.
     */
    private var startTime: Long = 0
    /**
     * Encoded form body for the Google Pay result; cleared to null before each new encoding in
     * onActivityResult.
     */
    private var postData: ByteArray? = null
    /**
     * Lets onPageFinished act on the back marker only once, even if several finished pages carry
     * it.
     */
    var hasFinish = false
    private var paymentsClient: PaymentsClient? = null
    private var url = ""
    private var priceType = "optional"
    /**
     * URL of the last page that finished loading; the Google Pay result is posted back to it.
     */
    private var currentUrl: String = ""
    // The page in the main frame now: set as its load starts, before its script can call the bridge.
    @Volatile private var pageUrl: String = ""

    /**
     * Links the Google Pay task started in requestPayment to its result in onActivityResult.
     */
    private val requestCode = 991

    private fun isWashboardPage(pageUrl: String): Boolean {
        val page = Uri.parse(pageUrl)
        val base = Uri.parse("${AppConfig.WASHBOARD_URL}")
        val pageHost = page.host ?: return false
        return page.scheme != null && page.scheme.equals(base.scheme, ignoreCase = true) &&
                pageHost.equals(base.host, ignoreCase = true) && page.port == base.port
    }

    /**
     * 保存google支付的的token
     * @param paymentData google支付信息
     */
    private fun saveGooglePayToken(paymentData: PaymentData?) {
        // The token is read from paymentMethodData.tokenizationData.token in the result JSON and
        // kept in AppConfig.GOOGLEPAY_APPTOKEN for onActivityResult to send on.
        val paymentInformation = paymentData!!.toJson() ?: return
        try {
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")
            val tokenizationData: JSONObject = paymentMethodData.getJSONObject("tokenizationData")
            val token = tokenizationData.getString("token")
            AppConfig.GOOGLEPAY_APPTOKEN = token
            paymentMethodData.getJSONObject("info")
        } catch (e: JSONException) {
            // A missing key is rethrown unchecked, and since the caller does not catch it,
            // onActivityResult stops before anything is sent to the page.
            throw RuntimeException("The selected garment cannot be parsed from the list of elements")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddFundsWebBinding.inflate(layoutInflater)
        initFrame(binding.root)
        mMenuBtn.setImageResource(R.mipmap.icon_home)
        titleView.setLeftIconClick(homeClickListener)
        // This class sets the flag true only when it leaves for the home screen.
        isClearUuid = false

        // Created early here and built again in requestPayment once the page has supplied its
        // settings.
        paymentsClient = PaymentsUtil.createPaymentsClient(this)

        // The settings, clients and bridge are installed before the first load, so the sign-in
        // page is already handled by them.
        configureWebView()
        setupWebViewClient()
        setupWebChromeClient() // 设置 WebChromeClient
        url = intent.getStringExtra("url").toString()
        startTime = intent.getLongExtra("startTime", System.currentTimeMillis())
        priceType = intent.getStringExtra("priceType").toString()
        // The values are joined without encoding; for url "/wallet" the body is
        // "user_id=<id>&token=<token>&url=/wallet".
        val webViewUrl = AppConfig.WASHBOARD_URL + "/auth/mobile_access"
        val postData =
            "user_id=" + AppConfig.USER_ID + "&token=" + AppConfig.USER_TOKEN + "&url=" + url
        binding.webView1.postUrl(webViewUrl, postData.toByteArray())

    }

    private fun setupWebChromeClient() {
        binding.webView1.webChromeClient = object : WebChromeClient() {
            // Any progress below 100 shows the bar again, so it reappears for each new load,
            // including the token post.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    binding.progressBar.visibility = View.GONE // 加载完成，隐藏 ProgressBar
                } else {
                    binding.progressBar.visibility = View.VISIBLE // 正在加载，显示 ProgressBar
                }
            }
        }
    }

    private fun setupWebViewClient() {
        binding.webView1.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageUrl = url ?: ""
            }

            // For "…/home#back_to_Kiosoft" this opens MainActivityV8 and closes; for any other URL
            // ending in "#back_to_Kiosoft" it only closes.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (url != null) {
                    currentUrl = url
                }
                if (url != null && url.endsWith("#back_to_Kiosoft") && !hasFinish) {
                    hasFinish = true
                    if (url.endsWith("home#back_to_Kiosoft")) {
                        val intent = Intent(this@AddFundsWebActivity, MainActivityV8::class.java)
                        isClearUuid = true
                        startActivity(intent)
                        finish()
                    } else {
                        finish()
                    }
                }
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Errors get the default handling only.
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            // Catches the back marker on navigation, where "contains" is enough and hasFinish is
            // not checked; returning true cancels the load, while a null request becomes the text
            // "null" and loads normally.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url
                if (url.toString().contains("#back_to_Kiosoft")) {
                    if (url.toString().endsWith("home#back_to_Kiosoft")) {
                        val intent = Intent(this@AddFundsWebActivity, MainActivityV8::class.java)
                        isClearUuid = true
                        startActivity(intent)
                        finish()
                    } else {
                        finish()
                    }
                    return true
                }
                return false;
            }

        }
    }

    private fun configureWebView() {
        // JavaScript is required for the page to reach the bridge, and DOM storage for the site's
        // own scripts.
        binding.webView1.settings.javaScriptEnabled = true
        binding.webView1.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        binding.webView1.settings.domStorageEnabled = true
        // First- and third-party cookies are accepted for this WebView, and flush writes the store
        // to disk.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(binding.webView1, true)
        cookieManager.flush()

        val webSettings = binding.webView1.settings
        webSettings.allowFileAccess = true
        webSettings.builtInZoomControls = true

        // Each load goes to the network and not to the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Appends "; CleanPay" to the default user agent for every request from this WebView.
        webSettings.userAgentString = "${webSettings.userAgentString}; CleanPay"

        // 对于 Android 5.0 以上版本，需要允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Page script reaches the methods of ReifillInterface under the name cardSuccessful_JS.
        binding.webView1.addJavascriptInterface(ReifillInterface(this), "cardSuccessful_JS")
    }

    /**
     * Sends one AddFunds_ConfirmPaymentSuccessful event with the duration in milliseconds, the
     * price type and "webview" as payment method.
     */
    private fun logAddFundsSuccess(sessionDuration: Long, priceType: String) {
        val confirmPaymentMessage = AddFundsReq()
        confirmPaymentMessage.sessionDuration = sessionDuration
        confirmPaymentMessage.priceType = priceType
        confirmPaymentMessage.paymentMethod = "webview"
        MyApplication.mFirebaseAnalyticsUtil.logEvent(
            "AddFunds_ConfirmPaymentSuccessful",
            confirmPaymentMessage
        )
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread.
     */
    inner class ReifillInterface(private val activity: Activity) {
        @JavascriptInterface
        fun completePayment() {
            // All three overloads ignore their argument; with startTime 10000 and a call at 70000
            // the logged duration is 60000.
            val endTime = System.currentTimeMillis()
            val sessionDuration = endTime - startTime
            logAddFundsSuccess(sessionDuration, priceType)
        }

        @JavascriptInterface
        fun completePayment(txnId: String?) {
            val endTime = System.currentTimeMillis()
            val sessionDuration = endTime - startTime
            logAddFundsSuccess(sessionDuration, priceType)
        }

        @JavascriptInterface
        fun completePayment(paidAmount: Int) {
            val endTime = System.currentTimeMillis()
            val sessionDuration = endTime - startTime
            logAddFundsSuccess(sessionDuration, priceType)
        }

        @JavascriptInterface
        fun heartlandGPay(data:String?) {
            // A payment is set up only while a page of the wallet site is in the main frame.
            if (data!= null && data.isNotEmpty() && isWashboardPage(pageUrl)) {
                try {
                    // Keys are read in order, so if "gateway" is missing the amount and codes
                    // already read stay set, the JSONException is caught and no sheet opens.
                    val jsonObject = org.json.JSONObject(data)
                    AppConfig.GOOGLEPAY_AMOUNT = jsonObject.getString("amount")
                    AppConfig.GOOGLEPAY_COUNTRY_CODE = jsonObject.getString("countryCode")
                    AppConfig.GOOGLEPAY_CURRENCY_CODE = jsonObject.getString("currencyCode")
                    AppConfig.GOOGLEPAY_GATEWAY = jsonObject.getString("gateway")
                    AppConfig.GOOGLEPAY_GATEWAY_ID = jsonObject.getString("gatewayMerchantId")
                    AppConfig.GOOGLEPAY_UNIQUE_MARK = jsonObject.getString("unique_mark")
                    AppConfig.GOOGLEPAY_MERCHANT_NAME = jsonObject.getString("googleMerchantName")
                    AppConfig.GOOGLEPAY_WORKING_ENVIRONMENT = jsonObject.getString("environment")
                    // notify_type is optional; an empty value makes onActivityResult post a form
                    // instead of calling page script.
                    AppConfig.GOOGLEPAY_NOTIFY_TYPE = if (jsonObject.has("notify_type")) {
                        jsonObject.getString("notify_type")
                    } else {
                        ""
                    }
                    // The bridge calls in on its own thread; the payment sheet needs the UI thread.
                    runOnUiThread { requestPayment() }
                } catch (e: org.json.JSONException) {
                    // A parse failure is only logged; the page gets no reply.
                    e.printStackTrace()
                }

            }
        }

    }

    @SuppressLint("NewApi")
    fun requestPayment(){
        try {
            // Built here, after the page has set GOOGLEPAY_WORKING_ENVIRONMENT.
            paymentsClient = PaymentsUtil.createPaymentsClient(this)
            // The amount string is scaled by CENTS_IN_A_UNIT and rounded to a whole number; a null
            // or non-numeric amount throws and is logged by the catch below, so no sheet opens.
            val amount = AppConfig.GOOGLEPAY_AMOUNT!!.toDouble()
            val priceCents: Long = Math.round(amount * PaymentsUtil.CENTS_IN_A_UNIT)

            val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(priceCents)
            // An empty Optional means the request could not be built, and the method returns
            // silently.
            if (!paymentDataRequestJson.isPresent) {
                return
            }
            val request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString())

            // Shows the Google Pay sheet and delivers its result to onActivityResult under
            // requestCode.
            AutoResolveHelper.resolveTask(paymentsClient!!.loadPaymentData(request), this, requestCode)

        }catch (e:Exception) {
            e.printStackTrace()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode){
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK reply with this request code reaches here; the sheet's data is
                // read from the result intent.
                val paymentData = PaymentData.getFromIntent(data!!)
                saveGooglePayToken(paymentData)
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("payType", "google")
                    jsonObject.put("amount", AppConfig.GOOGLEPAY_AMOUNT)
                    jsonObject.put("unique_mark", AppConfig.GOOGLEPAY_UNIQUE_MARK)
                    jsonObject.put("paymentReference", AppConfig.GOOGLEPAY_APPTOKEN)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Each value is percent-encoded, so a token holding "+" or "=" arrives as "%2B" or
                // "%3D" and cannot split the form fields.
                val postData = "payType=google&amount=${Uri.encode(AppConfig.GOOGLEPAY_AMOUNT)}&unique_mark=${Uri.encode(AppConfig.GOOGLEPAY_UNIQUE_MARK)}&paymentReference=${Uri.encode(AppConfig.GOOGLEPAY_APPTOKEN)}"
                this@AddFundsWebActivity.postData = null
                try {
                    val utf8: Charset = Charset.forName("UTF-8")
                    this@AddFundsWebActivity.postData = postData.toByteArray(utf8)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // The token goes only to the wallet site: the page posted to, and the one shown now.
                if (!isWashboardPage(currentUrl) || !isWashboardPage(pageUrl)) {
                    return
                }
                // notify_type chooses the reply: empty posts the form to currentUrl, "js" calls
                // the page's paymentReference function, and any other value sends nothing.
                if (TextUtils.isEmpty(AppConfig.GOOGLEPAY_NOTIFY_TYPE)) {
                    this@AddFundsWebActivity.postData?.let { data ->
                        binding.webView1.postUrl(currentUrl, data)
                    }
                } else if (AppConfig.GOOGLEPAY_NOTIFY_TYPE == "js") {
                    // The bar shows while the page handles the payment, until the page's progress
                    // reaches 100.
                    binding.progressBar.visibility = View.VISIBLE
                    if (paymentData != null) {
                        // The whole payment JSON goes through Utils.encode64String and is placed
                        // in single quotes as the argument of paymentReference.
                        val encodedData = Utils.encode64String(paymentData.toJson())
                        binding.webView1.loadUrl(
                            "javascript:paymentReference('" + encodedData + "')"
                        )
                    } else {
                        // With no payment data, paymentReference is called with no argument.
                        binding.webView1.loadUrl("javascript:paymentReference()")
                    }
                }
            }
        }
    }

}
