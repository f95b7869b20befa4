/*
 * Shows the launch screen, then runs a chain of checks and server calls before opening the first
 * working screen. onResume starts it with an expiry check and a Google Play services check; after
 * splashDelay a background task reads the store listing and may offer an update. Every path except
 * expiry or accepting the update reaches loadSupportNewBtName, which fetches a Bluetooth naming
 * flag and then calls loadWalletBalances. Its callback, routeToNextActivity, may fetch the
 * supported languages before goToNextScreen picks, starts and hands over to the next activity.
 * Results travel through static AppConfig fields and are persisted with ConfigManager, so later
 * screens read what this chain wrote.
 */
package com.evvolin.kiosoft2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.LocationMapsActivity;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.activity.SrcActivityV8;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.ga.model.ErrorReq;
import com.evvolin.kiosoft2.helpers.ServiceRequestHelper;
import com.evvolin.kiosoft2.models.ServiceRequestClassInfo;
import com.evvolin.kiosoft2.modules.ConfigApiModule;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LanguageResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Encrypt;
import com.evvolin.kiosoft2.utils.SharedPreferencesUtils;
import com.evvolin.kiosoft2.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    private String aesKey = AppConfig.APP_AES_KEY;//AES加密的key（密码）
    Context context;
    Activity activity;
    private String currentVersion;
    /**
     * Only ever read by the log line in routeToNextActivity; nothing here changes it.
     */
    int navigationCount = 0;
    /**
     * Built and started only in goToNextScreen; held as a field but rebuilt on each call.
     */
    private Intent nextIntent;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(com.evvolin.kiosoft2.utils.Utils.attachBaseContext(newBase));
    }
    @Override
    public Resources getResources() {
        // Pins fontScale to 1 so the system text-size setting never scales this screen's layout;
        // the configuration is rewritten only when it differs.
        Resources res = super.getResources();
        if (null != res && res.getConfiguration().fontScale != 1) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppDict.isPIERCEPAY()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();

        setContentView(R.layout.activity_splash);
        if (AppDict.isPIERCEPAY()) {
            findViewById(R.id.splash_bg).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        context = this;
        activity = this;

        // onNetworkAvailable has an empty body, so this check has no effect on the flow.
        if (Utils.isNetworkAvailable(this)) {
            onNetworkAvailable();
        }

        // Seeds the flag from the stored value so it holds even if the server call in
        // loadSupportNewBtName fails and never overwrites it.
        AppConfig.SUPPORT_NEW_BT_NAME = ConfigManager.getSupportNewBTName();

        // Logs a Base64 SHA digest of each signing certificate; both failures are swallowed
        // because the hash is only written to the log.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.i(TAG, "KeyHash:" + hashString);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // Kept for the update comparison in VersionCheckTask and saved as the current version in
        // goToNextScreen.
        currentVersion = Utils.getCurrentVersion(context);

        // A device id is generated once and stored; later launches find it set and keep it.
        if ("".equals(AppConfig.DEVICE_UUID)) {
            ConfigManager.saveUuid(UUID.randomUUID().toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared each time the screen leaves the foreground, so it is reset before this screen
        // hands off to the next one.
        AppConfig.KS_API_UUID = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the date check fails the flow stops at a dialog with no buttons, and nothing below
        // runs.
        if (!com.evvolin.kiosoft2.utils.Utils.checkDatetime()) {
            CommonDialog.openNobuttonDialog(context, "Error", "Your app is expired!");
        } else {
            SharedPreferencesUtils.putBoolean(SplashActivity.this, "main_account", true);

            // With Play services present, the store check runs after splashDelay (1000 ms);
            // without them the app is marked as lacking Google support and the chain skips
            // straight to the Bluetooth flag request.
            if (checkGooglePlayServices()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new VersionCheckTask().execute();
                    }
                }, splashDelay);
            } else {
                AppConfig.APP_Support_Google = false;
                loadSupportNewBtName();
            }
        }
    }

    private void onNetworkAvailable() {
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other result returns false, even when a
     * resolvable error dialog is shown, so onResume always takes the no-Google path in that case.
     */
    private boolean checkGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        System.out.println(result);

        if (result != ConnectionResult.SUCCESS) {
            int version = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            System.out.println("installed version code: " + version);

            if (googleAPI.isUserResolvableError(result)) {
                // 1001 is the request code the Play services dialog reports back to this activity.
                final Dialog errorDialog = googleAPI.getErrorDialog(this, result, 1001);
                errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back closes the whole splash activity as well as the dialog; returning
                        // true for every key stops the dialog from handling any key on its own.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            errorDialog.dismiss();
                        }
                        return true;
                    }
                });
                errorDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Delay in milliseconds before the store check starts; protected and static so it is shared by
     * all instances.
     */
    protected static int splashDelay = 1000;

    /**
     * Response handler for the language request made in routeToNextActivity; failure and every
     * response both end in goToNextScreen, so navigation never waits on this data.
     */
    private Callback languageCallback = new Callback() {

        @Override
        public void onFailure(Call call, Throwable t) {
            goToNextScreen();
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String fileString = "";
            switch (AppConfig.CURRENT_LANGUAGE) {
                case "in":
                    fileString = getString(R.string.indonesia);
                    break;
                case "en":
                    fileString = getString(R.string.english);
                    break;
                case "fr":
                    fileString = getString(R.string.french);
                    break;
                case "es":
                    fileString = getString(R.string.spanish);
                    break;
                default:
                    break;
            }
            Log.d(TAG, "onResponse: status " + code);
            // The list is saved only for an HTTP 200 with a non-null body and language array;
            // otherwise the stored list stays as it was.
            if (code == 200 && response.body() != null && ((LanguageResponse) response.body()).getLang() != null) {
                LanguageResponse languageResponse = (LanguageResponse) response.body();
                String[] supportLanguages = languageResponse.getLang();
                for (int i = 0; i < supportLanguages.length; i++) {
                    Log.d(TAG, "onResponse:supportLang " + supportLanguages[i]);
                }
                saveSupportLanguages(supportLanguages);
            }
            goToNextScreen();
        }
    };

    /** The location's languages as the server names them, kept as the codes Settings offers; location entry uses it too. */
    public static void saveSupportLanguages(String[] supportLanguages) {
        // Names other than these four are ignored. Codes are appended to the existing static list,
        // which is not cleared here, and the whole list is then persisted.
        for (String language : supportLanguages) {
            if ("english".equals(language)) {
                AppConfig.APP_SUPPORT_LANGUAGE.add("en");
            } else if ("french".equals(language)) {
                AppConfig.APP_SUPPORT_LANGUAGE.add("fr");
            } else if ("spanish".equals(language)) {
                AppConfig.APP_SUPPORT_LANGUAGE.add("es");
            } else if ("indonesia".equals(language)) {
                AppConfig.APP_SUPPORT_LANGUAGE.add("in");
            }
        }
        ConfigManager.saveSupportLanguage(AppConfig.APP_SUPPORT_LANGUAGE);
    }

    /**
     * Fetches the store's version text off the main thread and decides in onPostExecute whether to
     * prompt for an update.
     */
    public class VersionCheckTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // Scrapes the public store page with a 10 second timeout; any failure, including a
                // missing element making first() null, is caught and yields null.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName()+ "&hl=it")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                Elements element = document.select("div[itemprop=softwareVersion]");
                // ownText takes only the element's own text, not the text of nested tags.
                newVersion = element.first().ownText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty scrape result skips the comparison and continues the chain as if no
            // update were needed.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (Utils.updateRequired(currentVersion, onlineVersion)) {
                    // Declining the dialog resumes the chain; accepting opens the store and
                    // nothing here continues the flow.
                    showUpdateDialog(activity, SplashActivity.this::loadSupportNewBtName);
                } else {
                    loadSupportNewBtName();
                }
            } else {
                loadSupportNewBtName();
            }
            Log.d(TAG, "Current version " + currentVersion + ", playstore version " + onlineVersion);
        }
    }
    /**
     * Corrects the default wallet when it points at an enabled wallet whose status is not
     * "success". With Kiosoft support it falls back to "1", otherwise to the first wallet in the
     * success list.
     */
    private static void selectWallet(){
        // With no successful wallet there is nothing to fall back to, so it returns early and
        // nothing is saved.
        if(AppConfig.APP_SUCCESS_WALLET_LIST.size() == 0){
            return;
        }
        // For example, with the setting "6", wallet 6 in the list with a status other than
        // "success", SUPPORT_KIOSOFT false and the success list starting with wallet 7, the
        // setting becomes "7".
        for(int i = 0; i< AppConfig.APP_SUPPORT_WALLET_LIST.size(); i++){
            if(AppConfig.APP_SETTING_WALLET.equals(AppConfig.APP_SUPPORT_WALLET_LIST.get(i).getTransType())){
                if(!"success".equals(AppConfig.APP_SUPPORT_WALLET_LIST.get(i).getStatus())){
                    if(AppConfig.SUPPORT_KIOSOFT){
                        AppConfig.APP_SETTING_WALLET = "1";
                    } else {
                        //在没有KS的情况下，选择余额不够的使用第一个余额充足的作为默认payment
                        AppConfig.APP_SETTING_WALLET = AppConfig.APP_SUCCESS_WALLET_LIST.get(0).getTransType();
                    }
                }
            }
        }
        ConfigManager.saveWallentSelect(AppConfig.APP_SETTING_WALLET, 4);
    }


    /**
     * Requests the server-side flag for the new Bluetooth naming, keyed by the app's display
     * label. Every outcome, whether failure, error status or parse exception, goes on to
     * loadWalletBalances, so the chain never stalls here.
     */
    private void loadSupportNewBtName() {
        String applicationName="";
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            applicationName += applicationInfo.loadLabel(getPackageManager());
            // If reading the label throws, the name is sent as the empty string it started as.
            applicationName = new String(applicationName.getBytes("UTF-8"));
            //utf-8 encoding
            if (applicationName.contains("Sample Wallet")) {
                applicationName = "Sample Wallet App";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> cmd = new HashMap<String, String>();
        cmd.put("app_name", applicationName);
        // Only status_code 200 with data exactly "1" turns the flag on; any other reply turns it
        // off and the result is stored.
        ConfigApiModule.getAppSupportNewBTName(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure the flag keeps the value seeded in onCreate.
                loadWalletBalances(SplashActivity.this::routeToNextActivity);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = new JSONObject();
                String statusCode = "";
                String data;
                try {
                    json = new JSONObject(((ResponseBody) response.body()).string());
                    statusCode = json.getInt("status_code") + "";
                    data = json.getString("data");
                    if ("200".equals(statusCode)) {
                        if (data.equals("1")) {
                            AppConfig.SUPPORT_NEW_BT_NAME = true;
                        } else {
                            AppConfig.SUPPORT_NEW_BT_NAME = false;
                        }
                    } else {
                        AppConfig.SUPPORT_NEW_BT_NAME = false;
                    }
                    Log.i(TAG, "AppConfig.SUPPORT_NEW_BTNAME: " + AppConfig.SUPPORT_NEW_BT_NAME);
                    ConfigManager.saveSupportNewBTName(AppConfig.SUPPORT_NEW_BT_NAME);

                    loadWalletBalances(SplashActivity.this::routeToNextActivity);

                } catch (Exception e) {
                    loadWalletBalances(SplashActivity.this::routeToNextActivity);
                    e.printStackTrace();
                }
            }
        }, cmd);
    }

    /** The wallet lists and the default wallet from the server; next gets the outcome (its code is only logged). */
    public static void loadWalletBalances(Consumer<Integer> next) {
        if (ConfigManager.getLocalPublicKey().length() > 0) {
            String userId = AppConfig.USER_ID;
            // Left-pads the user id with zeros to 12 characters; "123" becomes "000000000123". Ids
            // already 12 or longer are sent unchanged.
            while (userId.length() < 12) {
                userId = "0" + userId;
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = sdf.format(calendar.getTime());
            Random random = new Random();
            // A 14-digit timestamp followed by two random digits, each from 0 to 8, giving a
            // 16-character request id.
            String requestUuid = date + random.nextInt(9) + random.nextInt(9);
            Log.d(TAG, "decutRandom_number: " + requestUuid);
            Map<String, String> map = new HashMap<>();
            map.put("trans_type", "0");
            map.put("account_number", userId);
            map.put("card_number", "");
            map.put("uln", AppConfig.LOCATION_CODE);
            map.put("uuid", requestUuid);

            Log.d(TAG, "account_number: " + map);
            final String jsonmap = JSON.toJSONString(map);
            String encryData = Encrypt.encryString(jsonmap);
            // If encryption yields nothing, the failure is logged to analytics and the callback
            // gets 6 without any request being made.
            if (TextUtils.isEmpty(encryData)) {
                ErrorReq errorReq = new ErrorReq();
                errorReq.setInputParams(userId + ":" + AppConfig.LOCATION_CODE + ":" + requestUuid);
                MyApplication.mFirebaseAnalyticsUtil.logEvent("ERROR_FUN_ENCRYSTRING", errorReq);
                next.accept(6);
                return;
            }
            // The last 24 characters of the encrypted output are kept apart; they go into the RSA
            // conditions and are needed again to decode the response message.
            final String encryptionData = encryData.substring(0, encryData.length() - 24);
            final String randomdata = encryData.substring(encryData.length() - 24, encryData.length());
            //获取服务端公钥
            String USER_PUBLIC_KEY = new String(Base64.decode(AppConfig.USER_PUBLIC_KEY, Base64.NO_WRAP)).replaceAll("(\\r\\n|\\r|\\n|\\n\\r)", "");
            // The server key is Base64-decoded, stripped of line breaks, then trimmed by 26
            // leading and 24 trailing characters before it is passed to RsaEncrypt.
            String publicKey = USER_PUBLIC_KEY.substring(26, USER_PUBLIC_KEY.length() - 24);
            // 交易类型 + 时间戳（秒）+ 随机数据
            long time = System.currentTimeMillis() / 1000L;
            String trans_type = "FF";
            // The conditions are "FF", the current Unix time in seconds, then the 24 kept
            // characters, concatenated without separators.
            String trans_conditions = trans_type + time + randomdata;
            //RSA加密
            String encryptedConditions = "";
            try {
                // If RSA encryption throws, the request still goes out with an empty
                // trans_conditions value.
                encryptedConditions = Encrypt.RsaEncrypt(trans_conditions, publicKey);
            } catch (Exception e) {
                Log.d(TAG, "deductmoney: " + e.toString());
                e.printStackTrace();
            }
            Map<String, String> cmd = new HashMap<String, String>();
            cmd.put("user_id", AppConfig.USER_ID);
            cmd.put("encryption_data", encryptionData);
            cmd.put("trans_conditions", encryptedConditions);
            cmd.put("token", AppConfig.USER_TOKEN);

            // Each response path calls next exactly once, so navigation happens
            // once per request.
            WbApiModule.getNewBalance(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // Outcome codes passed to next: 1 no local public key, 2 balances loaded, 3
                    // non-200 HTTP reply, 4 bad or error reply, 5 network failure, 6 encryption
                    // failure.
                    next.accept(5);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    JSONObject json = new JSONObject();
                    try {
                        if (response.code() == 200) {
                            // Both static lists are emptied before parsing; if parsing then fails
                            // they stay empty rather than keeping old entries.
                            AppConfig.APP_SUPPORT_WALLET_LIST.clear();
                            AppConfig.APP_SUCCESS_WALLET_LIST.clear();
                            json = new JSONObject(((ResponseBody) response.body()).string());

                            String message = json.getString("message");

                            String error_type = json.getString("error_type");
                            if (!TextUtils.isEmpty(error_type)) {
                                if (error_type.equals("0")) {
                                    // The message is decoded with the same 24 characters split off
                                    // the request, so it can only be read within this call.
                                    String balanceJson = Encrypt.decodeString(message, randomdata);
                                    Log.d(TAG, "onResponse userdate: " + balanceJson);

                                    List<AccountBalance.AccountBalanceBean> account_balance = new ArrayList<>();
                                    AccountBalance walletlist = new Gson().fromJson(balanceJson, AccountBalance.class);
                                    account_balance = walletlist.getAccountBalance();
                                    Log.d(TAG, "onResponseaccount_balance.size(): " + account_balance.size());
                                    // Each flag starts true and is cleared only by a disabled
                                    // entry of that type, so a type missing from the reply counts
                                    // the same as an enabled one.
                                    boolean wallet1status = true, wallet3status = true, wallet6status = true, wallet7status = true;
                                    for (int j = 0; j < account_balance.size(); j++) {
                                        // Kiosoft support follows the payment state of type "1"
                                        // entries; when no such entry exists the earlier value
                                        // stays.
                                        if ("1".equals(account_balance.get(j).getTransType()) && "enable".equals(account_balance.get(j).getPayment())) {
                                            AppConfig.SUPPORT_KIOSOFT = true;
                                        }else if("1".equals(account_balance.get(j).getTransType())){
                                            AppConfig.SUPPORT_KIOSOFT = false;
                                        }
                                        ConfigManager.saveSupportWallet();
                                        // Enabled wallets go into the support list, and those also
                                        // with status "success" go into the success list too.
                                        if ("enable".equals(account_balance.get(j).getPayment())) {
                                            AppConfig.APP_SUPPORT_WALLET_LIST.add(account_balance.get(j));
                                            if("success".equals(account_balance.get(j).getStatus())){
                                                AppConfig.APP_SUCCESS_WALLET_LIST.add(account_balance.get(j));
                                            }
                                        }else{
                                            if("1".equals(account_balance.get(j).getTransType())){
                                                wallet1status = false;
                                            }
                                            if("3".equals(account_balance.get(j).getTransType())){
                                                wallet3status = false;
                                            }
                                            if("6".equals(account_balance.get(j).getTransType())){
                                                wallet6status = false;
                                            }
                                            if("7".equals(account_balance.get(j).getTransType())){
                                                wallet7status = false;
                                            }
                                        }
                                    }
                                    ConfigManager.saveSupportWalletList(AppConfig.APP_SUPPORT_WALLET_LIST);
                                    // Only these exact combinations change the default. For
                                    // example, type 1 enabled and types 3, 6 and 7 all disabled
                                    // gives "1". Types 1 and 3 disabled with 6 and 7 both
                                    // available defer to selectWallet; any other mix leaves the
                                    // setting as it was.
                                    if(wallet1status && !wallet3status && !wallet6status && !wallet7status){
                                        AppConfig.APP_SETTING_WALLET = "1";
                                    } else if(!wallet1status && wallet3status && !wallet6status && !wallet7status){
                                        AppConfig.APP_SETTING_WALLET = "3";
                                    } else if(!wallet1status && !wallet3status && wallet6status && !wallet7status){
                                        AppConfig.APP_SETTING_WALLET = "6";
                                    } else if(!wallet1status && !wallet3status && wallet6status && wallet7status){
                                        selectWallet();
                                    }
                                    // Code 2 is sent only after the lists are saved and the
                                    // default settled, so the next screen sees the final values.
                                    next.accept(2);
                                } else {
                                    next.accept(4);
                                }
                            } else {
                                next.accept(4);
                            }

                        } else {
                            // The error body is parsed but its content is not used; only the code
                            // 3 goes on.
                            String errorStr = response.errorBody().string();
                            json = new JSONObject(errorStr);
                            next.accept(3);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "userdateeee: " + e.toString());
                        next.accept(4);
                        e.printStackTrace();
                    }
                }
            }, cmd);
        } else {
            // Without a stored public key no request is made and next gets 1 straight away.
            next.accept(1);
        }
    }
    /** The new-version prompt; the home shows it too. Declining runs onDecline. */
    public static void showUpdateDialog(Activity activity, Runnable onDecline){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.splash_newversion_title));
        builder.setMessage(activity.getString(R.string.splash_newversion_msg));

        builder.setPositiveButton(activity.getString(R.string.popup_yes),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store app first and falls back to the web listing when no activity
                    // can open a market link.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.popup_no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button resumes the caller's flow; the positive button opens
                // the store and leaves that flow where it stopped.
                onDecline.run();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Buttons are recolored after show() because AlertDialog creates them only once it is
        // shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity,R.color.color_button_back));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity,R.color.color_button_back));
    }
    /**
     * The code appears only in the log; every value takes the same path. A logged-in user first
     * fetches supported languages, and the language callback then navigates.
     */
    private void routeToNextActivity(int code){
        Log.d(TAG, "toNextActivity: " + navigationCount + "AppConfig.USER_ID==" + AppConfig.USER_ID+"--I=="+code);
        // An empty USER_ID means no logged-in user, so the language request is skipped.
        if (!"".equals(AppConfig.USER_ID)) {
            WbApiModule.checkLanguage(languageCallback);
        } else {
            goToNextScreen();
        }
    }
    private void goToNextScreen(){
        // Default target when no user is logged in: with SRC empty it is a location or scan screen
        // chosen by build flavor, otherwise sign-in started as a fresh task.
        if ("".equals(AppConfig.SRC)) {
            if (AppDict.isLavaya()) {
                nextIntent = new Intent(context, AppDict.isCoinamatic() ? SrcAutoScanActivity.class : LocationMapsActivity.class);
            } else {
                nextIntent = new Intent(context, AppDict.isCoinamatic() ? SrcAutoScanActivity.class : SrcActivityV8.class);
            }
        } else {
            nextIntent = SignInActivityV8.getCallingIntent(context);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // A logged-in user always gets a new intent here, replacing the one built above along with
        // its task flags.
        if (!"".equals(AppConfig.USER_ID)) {
            // Service-only mode opens the screen given by the service request helper, tagged with
            // PAGETYPE, unless the build is PILIP.
            if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
                ServiceRequestClassInfo serviceRequestClassInfo = ServiceRequestHelper.Companion.getServiceRequestClass();
                nextIntent = new Intent(activity, serviceRequestClassInfo.getClz());
                nextIntent.putExtra("PAGETYPE", "SERVICE_ONLY");
            } else {
                if (AppConfig.APP_IS_CAMPUS) {
                    nextIntent = new Intent(context, NewRoomStatusActivityV8.class);
                } else {
                    nextIntent = new Intent(context, MainActivityV8.class);
                }
            }
        }

        // Saves the running version only once navigation happens, so the next launch compares
        // against it.
        ConfigManager.saveCurrentVersion(currentVersion);
        // Forwards whatever extras launched the splash screen to the next activity.
        nextIntent.putExtras(getIntent());
        startActivity(nextIntent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
