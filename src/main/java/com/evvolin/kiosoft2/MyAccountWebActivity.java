/*
 * Shows the web account page inside a WebView. onCreate enables JavaScript, registers
 * MyJavascriptInterface under the name "kiosoft_JS", and POSTs the user id, the token and the
 * target page to the portal's mobile access path. Every page load that finishes hides the progress
 * bar and checks for the home fragment. The Back button walks back through the web history before
 * it leaves for home.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.MyJavascriptInterface;

/**
 * The account page of the laundry portal (cards, balance), signed in with the user's token. The
 * page talks back through MyJavascriptInterface; "#back_to_Kiosoft" links go home.
 */
public class MyAccountWebActivity extends BaseActivityV8 {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_my_account_web);
        mTitle.setText(getString(R.string.my_account));
        mMenuBtn.setImageResource(R.mipmap.icon_home);
        titleView.setLeftIconClick(homeClickListener);
        DrawableCanOpen();
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the bridge through the JavaScript name "kiosoft_JS". That name must
        // match what the page's scripts call.
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "kiosoft_JS");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarOff();
                // The check runs on every finished load, so any page ending in the fragment sends
                // the user home.
                if (url.endsWith("#back_to_Kiosoft")) {
                    goHome();
                }
            }
        });
        progressBarOn();
        // This is a form body, for example "user_id=7&token=t&url=<VALUE_URL>/tenant/my_account".
        // The portal is expected to sign in and then show the url page.
        String param = "user_id=" + AppConfig.USER_ID + "&token=" + AppConfig.USER_TOKEN
                + "&url=" + AppConfig.VALUE_URL + "/tenant/my_account";
        webView.postUrl(AppConfig.WASHBOARD_URL + "/auth/mobile_access", param.getBytes());
    }

    /** A message from the page (JS thread), shown in a dialog. */
    public void returnMsgToAccountActivity(String msg) {
        // Dialogs must be opened on the UI thread, hence the hop from the page's calling thread.
        runOnUiThread(() -> CommonDialog.openSingleDialog(this, "", msg));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            goHome();
        }
    }
}
