/*
 * Hosts the account refill web portal in a WebView and links it to Google Pay. onCreate sets up
 * the WebView, registers the cardSuccessful_JS bridge and opens the portal by one of three logins,
 * chosen by portal version and API status. Page script calls heartlandGPay with JSON payment
 * details, which are copied into AppConfig statics before requestPayment is posted to the UI
 * thread to open the payment sheet under request code 991. onActivityResult then reads the token
 * and either posts a form to finishedUrl or passes the full payment data to the page's
 * paymentReference script. The WebViewClient keeps pageUrl and finishedUrl current, and isOwnPage
 * checks both before the bridge or the token hand-off acts.
 */
package com.evvolin.kiosoft2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.AESUtils;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.PaymentsUtil;
import com.evvolin.kiosoft2.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class RefillActivity extends BaseActivityV8 {

    public WebView webView;
    /**
     * URL of the last page whose load finished; onActivityResult posts the payment form here.
     */
    public String finishedUrl = "";
    public RelativeLayout loadingOverlay;
    /**
     * Shared form body: it first holds the login credentials, which shouldOverrideUrlLoading
     * re-posts once and then clears, and later holds the payment fields.
     */
    public byte[] postData;

    // GooglePay Payment
    public PaymentsClient paymentsClient;

    // Common part
    public String startedUrl = "";
    // The page in the main frame now: set as its load starts, before its script can call the bridge.
    private volatile String pageUrl = "";
    /**
     * Counts loads that reached full progress while the overlay is up; the overlay hides only at
     * the second, then the count resets.
     */
    public int loadCount = 0;

    /* Starts the Google Pay payment sheet for the amount set by the web page */
    @SuppressLint("NewApi")
    public void requestPayment() {
        Optional<JSONObject> paymentDataRequestJson = Optional.empty();

        try {
            // Built here, after the page has set GOOGLEPAY_WORKING_ENVIRONMENT.
            paymentsClient = PaymentsUtil.createPaymentsClient(this);
            // The amount is the string the page sent; a non-numeric value makes parseDouble throw,
            // and the catch below only logs it, so no sheet opens.
            String price = AppConfig.GOOGLEPAY_AMOUNT;
            Double newPrice = Double.parseDouble(price);
            // Math.round turns the scaled double into a whole number of minor units, so binary
            // error such as a product of 1233.9999 still lands on 1234.
            paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(
                    Math.round(newPrice * PaymentsUtil.CENTS_IN_A_UNIT));

            // Without request JSON there is nothing to show, and the page gets no callback.
            if (!paymentDataRequestJson.isPresent()) {
                return;
            }

            PaymentDataRequest request =
                    PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

            // Since loadPaymentData may show the UI asking the user to select a payment method, we use
            // AutoResolveHelper to wait for the user interacting with it. Once completed,
            // onActivityResult will be called with the result.
            if (request != null) {
                // 991 is the request code onActivityResult matches to pick out this result.
                AutoResolveHelper.resolveTask(
                        paymentsClient.loadPaymentData(request), this, 991);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads paymentMethodData.tokenizationData.token from the Google Pay JSON into
     * AppConfig.GOOGLEPAY_APPTOKEN, which onActivityResult then sends to the page. A null JSON
     * string leaves the earlier token in place; a missing key turns the JSONException into a
     * RuntimeException.
     */
    public final void storePaymentToken(PaymentData paymentData) {
        String payDataString = paymentData.toJson();
        if (payDataString == null) {
            return;
        }
        try {
            JSONObject paymentMethodData = new JSONObject(payDataString).getJSONObject("paymentMethodData");
            AppConfig.GOOGLEPAY_APPTOKEN = paymentMethodData.getJSONObject("tokenizationData").getString("token");
            paymentMethodData.getJSONObject("info");
        } catch (JSONException e) {
            throw new RuntimeException("The selected garment cannot be parsed from the list of elements");
        }
    }

    public class ReifillInterface {
        public Activity activity;

        public ReifillInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void heartlandGPay(String googlePayData) {
            if (googlePayData == null || googlePayData.length() <= 0) return;
            // A payment is set up only while one of the app's own pages is in the main frame.
            if (!isOwnPage(pageUrl)) return;
            try {
                JSONObject jsonObject = new JSONObject(googlePayData);
                AppConfig.GOOGLEPAY_AMOUNT = jsonObject.getString("amount");
                AppConfig.GOOGLEPAY_COUNTRY_CODE = jsonObject.getString("countryCode");
                AppConfig.GOOGLEPAY_CURRENCY_CODE = jsonObject.getString("currencyCode");
                AppConfig.GOOGLEPAY_GATEWAY = jsonObject.getString("gateway");
                AppConfig.GOOGLEPAY_GATEWAY_ID = jsonObject.getString("gatewayMerchantId");
                AppConfig.GOOGLEPAY_UNIQUE_MARK = jsonObject.getString("unique_mark");

                AppConfig.GOOGLEPAY_MERCHANT_NAME = jsonObject.getString("googleMerchantName");
                AppConfig.GOOGLEPAY_WORKING_ENVIRONMENT = jsonObject.getString("environment");

                // notify_type is optional; clearing it when absent keeps a value from an earlier
                // payment from choosing the script hand-off in onActivityResult.
                if(jsonObject.has("notify_type")) {
                    AppConfig.GOOGLEPAY_NOTIFY_TYPE = jsonObject.getString("notify_type");
                } else {
                    AppConfig.GOOGLEPAY_NOTIFY_TYPE = "";
                }
                // The bridge calls in on its own thread; the payment sheet needs the UI thread.
                activity.runOnUiThread(RefillActivity.this::requestPayment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on a successful Google Pay result (code 991 with RESULT_OK); cancelled or failed
     * payments and other codes go only to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 991 && resultCode == Activity.RESULT_OK) {
            PaymentData paymentData = PaymentData.getFromIntent(data);
            storePaymentToken(paymentData);

            JSONObject getTokenJson = new JSONObject();
            try {
                getTokenJson.put("payType", "google");
                getTokenJson.put("amount", AppConfig.GOOGLEPAY_AMOUNT);
                getTokenJson.put("unique_mark", AppConfig.GOOGLEPAY_UNIQUE_MARK);
                getTokenJson.put("paymentReference", AppConfig.GOOGLEPAY_APPTOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each value is URL-encoded so characters such as & or = in the token cannot split the
            // form fields.
            String postDataString = "payType=google&amount=" + Uri.encode(AppConfig.GOOGLEPAY_AMOUNT)
                    + "&unique_mark=" + Uri.encode(AppConfig.GOOGLEPAY_UNIQUE_MARK)
                    + "&paymentReference=" + Uri.encode(AppConfig.GOOGLEPAY_APPTOKEN);
            postData = null;
            try {
                postData = postDataString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The token goes only to the app's own pages: the one posted to, and the one shown now.
            if (!isOwnPage(finishedUrl) || !isOwnPage(pageUrl)) return;
            // An empty notify type posts the form to the page that last finished loading;
            // otherwise the overlay covers the page while its paymentReference function gets the
            // full payment JSON in base64.
            if (TextUtils.isEmpty(AppConfig.GOOGLEPAY_NOTIFY_TYPE)) {
                webView.postUrl(finishedUrl, postData);
            } else {
                loadingOverlay.setVisibility(View.VISIBLE);
                if (paymentData != null){
                    String encodedData = Utils.encode64String(paymentData.toJson());
                    webView.loadUrl("javascript:paymentReference('" + encodedData + "')");
                } else {
                    webView.loadUrl("javascript:paymentReference()");
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The WebView reports the first load through later main-thread callbacks, so clients
        // attached after the load call below still receive them.
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_refill);
        toolbar.setVisibility(View.GONE);
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        titleView.setLeftIconClick(homeClickListener);

        webView = findViewById(R.id.webView1);
        loadingOverlay = findViewById(R.id.progress_bar);
        loadingOverlay.setVisibility(View.VISIBLE);

        // GooglePay Payment
        paymentsClient = PaymentsUtil.createPaymentsClient(this);
        // End of GooglePay Payment

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Remote debugging of page content is on only when the app runs under automation.
        WebView.setWebContentsDebuggingEnabled(MyApplication.getInstance().IS_AUTOMATION);
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // Outside Latin America every load skips the cache.
        if (!AppDict.isLatinAmerica()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; CleanPay");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Page script reaches ReifillInterface through the name cardSuccessful_JS.
        webView.addJavascriptInterface(new RefillActivity.ReifillInterface(this), "cardSuccessful_JS");

        // Clears cookies so the login below, not an earlier session, decides who is signed in.
        CookieManager.getInstance().removeAllCookie();

        String pwd;
        // A remembered password is kept AES-encrypted and must be decrypted before it goes into
        // the login form.
        if (AppConfig.IS_REMEMBER_PWD) {
            pwd = AESUtils.decrypt(AppConfig.APP_AES_KEY, AppConfig.PWD);
        } else {
            pwd = AppConfig.PWD;
        }
        String postDataString = "login=" + Uri.encode(AppConfig.USER_NAME) + "&password=" + Uri.encode(pwd);

        toolbar.setVisibility(View.VISIBLE);
        mTitleImg.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.refill_my_account));

        postData = null;
        try {
            postData = postDataString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Portal versions from 2100 on take a token login through the washboard
        if (Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION) >= 2100L) {
            String postVerifyString = "user_id=" + AppConfig.USER_ID + "&token=" + AppConfig.USER_TOKEN + "&url=" + AppConfig.VALUE_URL + "/tenant/refill_account";
            webView.postUrl(AppConfig.WASHBOARD_URL + "/auth/mobile_access", postVerifyString.getBytes());
        } else {
            // API status V0 opens the refill page directly; any other status posts the credentials
            // to mobile_login, whose redirect shouldOverrideUrlLoading handles.
            if("V0".equals(AppConfig.API_STATUS)){
                webView.loadUrl(AppConfig.VALUE_URL + "/tenant/refill_account");
            }else {
                webView.postUrl(AppConfig.VALUE_URL + "/auth/mobile_login", postData);
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishedUrl = url;

                // Pages ask to leave with a #back_to_Kiosoft fragment: home#back_to_Kiosoft opens
                // MainActivityV8 first, any other URL with the fragment just closes this screen.
                if (url.endsWith("#back_to_Kiosoft")) {
                    if (url.endsWith("home#back_to_Kiosoft")) {
                        Intent mainIntent = new Intent(RefillActivity.this, MainActivityV8.class);
                        startActivity(mainIntent);
                        finish();
                    } else finish();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startedUrl = url;
                // pageUrl is volatile because the bridge reads it on its own thread.
                pageUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The dialog text tells a failed load with a network connection apart from having
                // no connection.
                if (isNetworkAvailable()) {
                    CommonDialog.openSingleDialog(RefillActivity.this, getResources().getString(R.string.err_load_failed),
                            getResources().getString(R.string.err_msg_try_again));
                } else {
                    CommonDialog.openSingleDialog(RefillActivity.this, getResources().getString(R.string.err_refill_title),
                            getResources().getString(R.string.err_refill_msg));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Outside Latin America this code loads every navigation itself and returns true.
                // Just after the login post, the first redirect is re-posted with the credentials
                // if it keeps VALUE_URL's origin and loaded plainly otherwise; clearing startedUrl
                // and postData means only that one redirect carries them.
                if (!AppDict.isLatinAmerica()) {
                    if (startedUrl.endsWith("auth/mobile_login")) {
                        if (isSameOrigin(url, AppConfig.VALUE_URL)) {
                            view.postUrl(url, postData);
                        } else {
                            view.loadUrl(url);
                        }
                        startedUrl = "";
                        postData = null;
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivityIfNeeded(intent, -1);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null) {
                                    Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                    startActivity(fallbackIntent);
                                }
                            }
                            // Intent links are always consumed, even unparseable ones; other URLs
                            // return false and load in the WebView.
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }

                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: the overlay starts visible with loadCount 0; the first page at 100
                // makes it 1 and the overlay stays, the second makes it 2, hides the overlay and
                // resets it to 0. A later load shows the overlay at partial progress with
                // loadCount 1, so its own 100 hides it.
                if (newProgress == 100) {
                    loadCount++;
                    setTitle(getString(R.string.load_completed));
                    if (loadingOverlay.getVisibility() != View.GONE) {
                        if (loadCount >= 2) {
                            loadingOverlay.setVisibility(View.GONE);
                            loadCount = 0;
                        }
                    }
                } else {
                    if (loadingOverlay.getVisibility() != View.VISIBLE) {
                        loadingOverlay.setVisibility(View.VISIBLE);
                        // A later page hides it again once its own load completes.
                        loadCount = 1;
                    }
                    setTitle(getString(R.string.loading));
                }
            }
        });
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    /** The portal and the credit server, the app's own pages. */
    private static boolean isOwnPage(String url) {
        return isSameOrigin(url, AppConfig.WASHBOARD_URL) || isSameOrigin(url, AppConfig.VALUE_URL);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // On the refill page itself, Back also finishes the activity.
            if (webView.getUrl() != null && webView.getUrl().endsWith("tenant/refill_account")) {
                RefillActivity.this.finish();
            }
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        //Log: track that the add funds screen appeared
        MyApplication.mFirebaseAnalyticsUtil.logEvent("AddFunds_ViewAppear");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
