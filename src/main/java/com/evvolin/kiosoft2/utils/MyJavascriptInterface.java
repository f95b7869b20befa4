/*
 * Exposes methods to JavaScript in a WebView; each completion callback sets
 * AppConfig.IS_GETBALANCE so the app knows to fetch the balance again.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evvolin.kiosoft2.MyAccountWebActivity;
import com.evvolin.kiosoft2.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJavascriptInterface {
    public Activity activity;

    public MyJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void completeBindCard() {
        AppConfig.IS_GETBALANCE = true;
    }

    /**
     * The overloads take no argument, a string or a number, so a page call with any of these sets
     * the flag.
     */
    @JavascriptInterface
    public void completeBindCard(String data) {
        AppConfig.IS_GETBALANCE = true;
    }

    @JavascriptInterface
    public void completeBindCard(int data) {
        AppConfig.IS_GETBALANCE = true;
    }

    @JavascriptInterface
    public void completePayment() {
        AppConfig.IS_GETBALANCE = true;
    }

    @JavascriptInterface
    public void completePayment(String data) {
        AppConfig.IS_GETBALANCE = true;
    }

    @JavascriptInterface
    public void completePayment(int data) {
        AppConfig.IS_GETBALANCE = true;
    }

    @JavascriptInterface
    public void ssoSignIn(String data) {
        AppConfig.IS_GETBALANCE = true;
        // Expects a JSON object. Malformed JSON or a missing "userid" is logged and leaves
        // ATRIUM_SIGN_IN_ID unchanged, while IS_GETBALANCE is still set.
        if (data != null && data.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                AppConfig.ATRIUM_SIGN_IN_ID = jsonObject.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The activity passed in must be a MyAccountWebActivity, or the cast throws.
     */
    @JavascriptInterface
    public void atriumCardMsg(String data) {
        ((MyAccountWebActivity) activity).returnMsgToAccountActivity(data);
    }

}
