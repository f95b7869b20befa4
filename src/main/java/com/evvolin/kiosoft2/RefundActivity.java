/*
 * Shows the refund request page inside a web view after signing the user in through a
 * mobile-access POST. onCreate sets up the title bar and web view settings, clears cookies, then
 * posts the user id, token and refund page URL to the access endpoint. A web view client watches
 * finished URLs for a return marker and reports load errors. A chrome client drives the loading
 * spinner through the shared pageLoadCount. The back key walks the web history, and the activity
 * finishes when back is pressed on the refund page.
 */
package com.evvolin.kiosoft2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.AESUtils;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;

import java.io.UnsupportedEncodingException;

public class RefundActivity extends BaseActivityV8 {

    private Context context;

    private WebView webView;

    private RelativeLayout progressLayout;

    private Activity activity;

    /**
     * Set in onPageStarted to the URL whose load most recently began.
     */
    private String currentUrl = "";

    /**
     * Counts loads that reached 100% since the spinner was last shown or hidden; the spinner hides
     * once this reaches 2.
     */
    private int pageLoadCount = 0;

    /**
     * True when the intent carries "service" set to true; it swaps the home icon for a back arrow
     * that only finishes this screen.
     */
    private boolean fromService = false;

    private byte[] loginBytes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_refund);
        mTitle.setText(getString(R.string.navi_refund));
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        mMenuBtn.setContentDescription(getString(R.string.accessibility_back_home));
        titleView.setLeftIconClick(homeClickListener);

        context = this;
        activity = this;
        webView = findViewById(R.id.webView2);
        fromService = getIntent().getBooleanExtra("service", false);
        progressLayout = findViewById(R.id.progress_bar);
        progressLayout.setVisibility(View.VISIBLE);
        // A launch from the service screen returns there instead of going home.
        if (fromService) {
            mMenuBtn.setImageResource(R.mipmap.icon_back);
            mMenuBtn.setContentDescription(getString(R.string.accessibility_back_last_page));
            titleView.setLeftIconClick(view -> finishActivity(view));
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //support javascript
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true); //set wideViewport
        DrawableCanOpen();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setAllowFileAccess(false);
        webViewSettings.setBuiltInZoomControls(true); //display zoom buttons
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The debugging switch is static, so it applies to every web view in the process; it is on
        // only when IS_AUTOMATION is set.
        if (MyApplication.getInstance().IS_AUTOMATION) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //remove all cookies
        CookieManager.getInstance().removeAllCookie();

        //login here
        String usrName = AppConfig.USER_NAME;
        String pwd = AppConfig.PWD;
        // When the remember flag is set, the stored password is encrypted with the app key and
        // must be decrypted first; otherwise it is used as stored.
        if (AppConfig.IS_REMEMBER_PWD) {
            pwd = AESUtils.decrypt(AppConfig.APP_AES_KEY, pwd);
        }
        String postData = "login=" + usrName + "&password=" + pwd;
        loginBytes = null;
        try {
            loginBytes = postData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The values are concatenated as they are, and url tells the access endpoint which page to
        // open after sign-in.
        String param = "user_id=" + AppConfig.USER_ID
                + "&token=" + AppConfig.USER_TOKEN
                + "&url=" + AppConfig.VALUE_URL + "/tenant/request_refund";
        // The body bytes use the platform default charset.
        webView.postUrl(AppConfig.WASHBOARD_URL + "/auth/mobile_access", param.getBytes());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The web page asks to return to the app by ending its URL with the marker, for
                // example ".../home#back_to_Kiosoft". Both branches open MainActivityV8 and
                // finish, so the home form currently behaves the same as any other.
                if (url.endsWith("#back_to_Kiosoft")) {
                    if (url.endsWith("home#back_to_Kiosoft")) {
                        Intent intent = new Intent(RefundActivity.this, MainActivityV8.class);
                        activity.startActivity(intent);
                        finish();
                    } else {
                        Intent it = new Intent(RefundActivity.this, MainActivityV8.class);
                        activity.startActivity(it);
                        finish();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The network check picks the dialog: when connected it shows a load failure, and
                // when offline it shows the refill title and message.
                if (Utils.isNetworkAvailable(context)) {
                    CommonDialog.openSingleDialog(RefundActivity.this, getResources().getString(R.string.err_load_failed), getResources().getString(R.string.err_msg_try_again_new));
                } else {
                    CommonDialog.openSingleDialog(RefundActivity.this, getResources().getString(R.string.err_refill_title), getResources().getString(R.string.err_refill_msg));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same web view; returning true stops the default
                // handling from also acting on it.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is first hidden once two loads have reached 100 (the access post and
                // the page it leads to); the count resets to 0 each time it is hidden.
                if (newProgress == 100) {
                    pageLoadCount++;
                    setTitle(getString(R.string.load_completed));
                    if (progressLayout.getVisibility() != View.GONE && pageLoadCount >= 2) {
                        progressLayout.setVisibility(View.GONE);
                        pageLoadCount = 0;
                    }
                } else {
                    // Any later progress below 100 shows the spinner again, until that page's own
                    // load completes.
                    if (progressLayout.getVisibility() != View.VISIBLE) {
                        progressLayout.setVisibility(View.VISIBLE);
                        // Setting the count to 1 rather than 0 means a single completion (1 to 2)
                        // hides the spinner again.
                        pageLoadCount = 1;
                    }
                    setTitle(getString(R.string.loading));
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key navigates back inside the web view
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // On the refund page itself the activity finishes; goBack below still runs on the
            // closing web view.
            if (webView.getUrl() != null && webView.getUrl().endsWith("/tenant/request_refund")) {
                finish();
            }

            webView.goBack();
            return true;
        }

        // Without web history, the key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left icon handler used only when fromService is set; the view argument is ignored.
     */
    private void finishActivity(View v) {
        finish();
    }

}
