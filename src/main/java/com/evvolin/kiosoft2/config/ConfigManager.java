/*
 * Keeps app settings and signed-in session state in step between one SharedPreferences instance
 * and the static fields of AppConfig, with a few values held in the default MMKV store instead.
 * initConfigManager must run first to set the shared preferences instance. initData then copies
 * every persisted value into AppConfig at startup. Most save methods set one AppConfig field and
 * write the same value under a fixed key, while the bulk savers write whatever AppConfig already
 * holds, so callers set those fields first. removeUserInfo resets the session on sign-out, and a
 * group of refill helpers keep each account's virtual-account entries as one delimited string and
 * map bank names to numeric codes.
 */
package com.evvolin.kiosoft2.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.models.QRCodeTimeoutBySave;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.responseModels.MobileService;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigManager {
    /**
     * Separates stored refill virtual-account entries and is also passed to String.split as a
     * regex; none of its characters are regex metacharacters, so it splits on the literal text.
     */
    public static final String REFILL_DIVIDER = "#@#";
    /**
     * Null until initConfigManager runs; getUpdateTime is the only method that checks it before
     * use, so any other preference access before initialization throws a NullPointerException.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Stores the instance every other method reads and writes; call it before initData.
     */
    public static void initConfigManager(SharedPreferences sharedPreferences) {
        ConfigManager.sharedPreferences = sharedPreferences;
    }

    /**
     * Loads each persisted setting into AppConfig, using the literal defaults below when a key is
     * absent; several steps depend on fields filled earlier in this same method, so the order of
     * assignments matters.
     */
    public static void initData() {
        AppConfig.SRC = sharedPreferences.getString("src", "");
        AppConfig.VENDOR_ID = sharedPreferences.getString("vendor_id", "");
        AppConfig.DEVICE_UUID = sharedPreferences.getString("device_uuid", "");
        AppConfig.WASHBOARD_URL = sharedPreferences.getString("washboard_url", "");
        AppConfig.WASHBOARD_KEY = sharedPreferences.getString("washboard_key", "");
        AppConfig.VALUE_URL = sharedPreferences.getString("value_url", "");

        AppConfig.USER_NAME = sharedPreferences.getString("user_name", "");
        // Defaults to "0", the same value removeUserInfo resets the level to, so a fresh install
        // and a signed-out state look alike here.
        AppConfig.USER_LEVEL = sharedPreferences.getString("user_level", "0");
        AppConfig.THIRD_USER_PIC = sharedPreferences.getString("third_user_pic", "");

        AppConfig.THIRD_BOARD = sharedPreferences.getString("third_board", "");
        // Boolean flags like this one must be read with getBoolean, matching the boolean type the
        // savers write; reading a key with the wrong type would throw ClassCastException.
        AppConfig.IS_REMEMBER_PWD = sharedPreferences.getBoolean("is_remember_pwd", false);
        AppConfig.PWD = sharedPreferences.getString("pwd", "");
        AppConfig.USER_ID = sharedPreferences.getString("user_id", "");
        AppConfig.ACCOUNT_NO = sharedPreferences.getString("acnt_no", "");
        // The key differs from the field name; saveShouldRefreshBalance writes the same key.
        AppConfig.IS_REFRESH_BALANCE = sharedPreferences.getBoolean("IF_SHOULD_REFRESH_BALANCE", false);
        AppConfig.ACCOUNT_BALANCE = sharedPreferences.getString("acnt_balance", "");
        AppConfig.ADDFOUND_ACCOUNT_BLACNE = sharedPreferences.getString("addfound_account_blacne", "");
        AppConfig.CREDIT_BALANCE = sharedPreferences.getString("credit_balance", "");
        AppConfig.BONUS_BALANCE = sharedPreferences.getString("bonus_balance", "");
        AppConfig.USER_TOKEN = sharedPreferences.getString("user_token", "");
        AppConfig.USER_PUBLIC_KEY = sharedPreferences.getString("client_public_key", "");

        AppConfig.CARD_NO = sharedPreferences.getString("card_no", "");
        AppConfig.CARD_BALANCE = sharedPreferences.getString("card_balance", "");
        AppConfig.IS_GET_BONUS = sharedPreferences.getString("IS_GET_BONUS", "0");
        AppConfig.REFERRING = sharedPreferences.getString("referring", "");
        AppConfig.REFERRED = sharedPreferences.getString("referred", "");
        AppConfig.AMOUNT_REFERRED = sharedPreferences.getString("account_referred", "");

        AppConfig.USER_PHONE = sharedPreferences.getString("user_phone", "");

        AppConfig.LOCATION_ENCRYPTION = sharedPreferences.getString("location_encryption", "0");
        AppConfig.LOCATION_OPEN_POINTS = sharedPreferences.getBoolean("location_open_points", false);
        AppConfig.LOCATION_NAME = sharedPreferences.getString("location_name", "");
        AppConfig.LOCATION_CASH_OPEN = sharedPreferences.getString("LOCATION_CASH_OPEN", "0");
        AppConfig.SITE_CODE = sharedPreferences.getString("site_code", "");
        AppConfig.DEVICE_TYPE = sharedPreferences.getString("device_type", "");
        AppConfig.ZIPCODE = sharedPreferences.getString("zipcode", "");
        AppConfig.LOCATION_CODE = sharedPreferences.getString("location_code", "");
        AppConfig.BT_CAPABILITY = sharedPreferences.getString("bt_capability", "");
        AppConfig.MOBIL_CAPABILITY = sharedPreferences.getString("mobil_capability", "");
        AppConfig.MACHINE_METHOD = sharedPreferences.getString("machine_method", "");
        AppConfig.TOKEN_LIST = sharedPreferences.getString("token_list", "");
        AppConfig.VALUE_TOKEN = sharedPreferences.getString("value_token", "");
        AppConfig.VALUE_TOKEN_OLD = sharedPreferences.getString("value_token_old", "");
        AppConfig.VALUE_TOKEN_NEW = sharedPreferences.getString("value_token_new", "");
        // Unlike most string settings, the default here is the word "empty" rather than an empty
        // string.
        AppConfig.NO_ROOMS = sharedPreferences.getString("no_rooms", "empty");
        AppConfig.API_STATUS = sharedPreferences.getString("api_status", "");
        AppConfig.SHOW_PIRVACY = sharedPreferences.getString("show_privacy", "0");
        AppConfig.SMS_Ability = sharedPreferences.getString("SMS_Ability", "0");
        AppConfig.EMAIL_VERIFY_STATUS = sharedPreferences.getString("EMAIL_VERIFY_STATUS", "0");
        AppConfig.BONUS_Ability = sharedPreferences.getString("BONUS_Ability", "0");
        AppConfig.REFERAL_Ability = sharedPreferences.getString("REFERAL_Ability", "0");
        // Defaults to "1" when no location has been saved yet; saveLocationInfo and
        // saveLocationOffline overwrite it.
        AppConfig.OFFLINE = sharedPreferences.getString("offline", "1");
        AppConfig.LAUNDRY_PORTAL_VERSION = sharedPreferences.getString("LAUNDRY_PORTAL_VERSION", "");
        AppConfig.LOCATION_ID = sharedPreferences.getString("LOCATION_ID", "");
        AppConfig.NEW_SERVER = sharedPreferences.getString("NEW_SERVER", "0");
        AppConfig.HIDE_REFUND = sharedPreferences.getString("HIDE_REFUND", "1");
        AppConfig.GOOGLE_ABILITY = sharedPreferences.getString("GOOGLE_ABILITY", "0");
        AppConfig.FACEBOOK_ABILITY = sharedPreferences.getString("FACEBOOK_ABILITY", "0");
        AppConfig.AUTO_REFILL = sharedPreferences.getString("auto_refill", "1");
        AppConfig.USER_LOCATION_NAME = sharedPreferences.getString("user_location_name", "1");
        AppConfig.USER_LOCATION_ULN = sharedPreferences.getString("user_location_uln", "1");
        AppConfig.SERVICE_ONLY = sharedPreferences.getString("SERVICE_ONLY", "0");

        // saveLocationInfo stores this as JSON; a null object there is written as the text "null",
        // which is not empty, and Gson parses it back to null, so both paths end with a null
        // field.
        String mobileServiceJson = sharedPreferences.getString("MOBILE_SERVICE_REQUEST", null);
        AppConfig.MOBILE_SERVICE_REQUEST = !TextUtils.isEmpty(mobileServiceJson) ? new Gson().fromJson(mobileServiceJson, MobileService.class) : null;

        AppConfig.SHELL_KEY = sharedPreferences.getString("shell_key", "");
        AppConfig.SHELL_KEY_ENCRYPT = sharedPreferences.getString("shell_key_encrypt", "");

        AppConfig.APP_SETTING_LANGUAGE = sharedPreferences.getString("settings_language", "auto");
        AppConfig.CURRENT_LANGUAGE = sharedPreferences.getString("settings_current_language", "en");
        AppConfig.USER_ROOM = sharedPreferences.getString("user_room", "");
        // Reads from MMKV under a key built from USER_ID and LOCATION_ID, which is why those two
        // fields are loaded above before this call.
        AppConfig.USER_ROOM_ID = readRoomId();
        AppConfig.ROOM_NUM = sharedPreferences.getInt("room_num", 0);
        // Copies the stored set into a new HashSet so the app can change AppConfig's set without
        // touching the set instance the preferences returned.
        AppConfig.APP_SUPPORT_LANGUAGE = new HashSet<>(sharedPreferences.getStringSet("supportlang", new HashSet<>()));

        // Loaded before the wallet loop below, which compares each wallet's trans type against
        // this value.
        AppConfig.APP_SETTING_WALLET = sharedPreferences.getString("wallent_select", "1");
        AppConfig.APP_TRANSACTION_STATUS = sharedPreferences.getInt("TranSactionStatus", 0);
        AppConfig.APP_SENDEATIME = sharedPreferences.getLong("send_eatime", 0l);
        AppConfig.APP_GUIDE_STATUS = sharedPreferences.getInt("GuideStatus", 0);
        AppConfig.HAVE_TRANS = sharedPreferences.getBoolean("have_trans", false);
        AppConfig.ATRIUM_SIGN_IN = sharedPreferences.getBoolean("attrium_signin", false);

        // Both lists are emptied first so that, when no wallet list was saved, they end up empty
        // rather than keeping entries from an earlier load.
        AppConfig.APP_SUPPORT_WALLET_LIST.clear();
        AppConfig.APP_SUCCESS_WALLET_LIST.clear();
        // The stored object is deserialized twice, once for the null test and once for the
        // assignment.
        if (Utils.getObjectFromSharedPref(sharedPreferences, "support_wallet") != null)
            AppConfig.APP_SUPPORT_WALLET_LIST = (List<AccountBalance.AccountBalanceBean>) Utils.getObjectFromSharedPref(sharedPreferences, "support_wallet");
        // For each wallet: if its trans type equals the selected wallet id, its card number and
        // formatted balance become the current settings, with the last match winning; if its
        // status is exactly "success" it is also added to the success list.
        for (int i = 0; i < AppConfig.APP_SUPPORT_WALLET_LIST.size(); i++) {
            if (AppConfig.APP_SUPPORT_WALLET_LIST.get(i).getTransType().equals(AppConfig.APP_SETTING_WALLET)) {
                AppConfig.APP_SETTING_CARDNUM = AppConfig.APP_SUPPORT_WALLET_LIST.get(i).getCardNumber();
                // The balance is turned into a string by concatenating it with an empty string
                // before formatting.
                AppConfig.APP_SETTING_BALANCE = Utils.formatTouchBalance(AppConfig.APP_SUPPORT_WALLET_LIST.get(i).getBalance() + "");
            }
            if (AppConfig.APP_SUPPORT_WALLET_LIST.get(i).getStatus().equals("success"))
                AppConfig.APP_SUCCESS_WALLET_LIST.add(AppConfig.APP_SUPPORT_WALLET_LIST.get(i));
        }

        AppConfig.CREDIT_CARD_REFUND = sharedPreferences.getString("CREDIT_CARD_REFUND", "0");
        AppConfig.NEW_SERVER_PHASE_2 = sharedPreferences.getString("NEW_SERVER_PHASE_2", "");
        AppConfig.CREDIT_BIND_URL = sharedPreferences.getString("credit_bind_url", "");

        AppConfig.FIRST_NAME = sharedPreferences.getString("FIRST_NAME", "");
        AppConfig.LAST_NAME = sharedPreferences.getString("LAST_NAME", "");
        AppConfig.SERVER_MERCADO_PAGO = sharedPreferences.getString("SERVER_MERCADO_PAGO", "");
        AppConfig.VC_VALIDATE_CONF = sharedPreferences.getString("VC_VALIDATE_CONF", "");
        AppConfig.SUPPORT_KIOSOFT = sharedPreferences.getBoolean("support_kiosoft", true);
        // These four reads pass the current AppConfig values as defaults, so when nothing was
        // saved the built-in display settings stay in place.
        AppConfig.APP_Currency_Symbol = sharedPreferences.getString("currency_symbol", AppConfig.APP_Currency_Symbol);
        AppConfig.APP_MultiPay = sharedPreferences.getInt("multiplier_amount", AppConfig.APP_MultiPay);
        AppConfig.APP_decimal_point_display = sharedPreferences.getInt("decimal_point_display", AppConfig.APP_decimal_point_display);
        AppConfig.APP_thousand_separator = sharedPreferences.getString("thousand_separator", AppConfig.APP_thousand_separator);
    }

    public static Boolean getSupportNewBTName() {
        // Returns false when the flag was never saved.
        return sharedPreferences.getBoolean("SUPPORT_BTMANE", false);
    }

    public static void saveSupportNewBTName(Boolean supportName) {
        Utils.addDataToSharedPref(sharedPreferences, "SUPPORT_BTMANE", supportName);
    }

    public static void saveCurrentVersion(String val) {
        Utils.addDataToSharedPref(sharedPreferences, "currentVersion", val);
    }

    public static String getCurrentVersion() {
        // Returns "0" when no version has been saved.
        return sharedPreferences.getString("currentVersion", "0");
    }

    /**
     * AppConfig keeps a reference to the caller's set itself, so later changes to that set are
     * seen in memory.
     */
    public static void saveSupportLanguage(Set<String> supportlang) {
        AppConfig.APP_SUPPORT_LANGUAGE = supportlang;
        Utils.addDataToSharedPref(sharedPreferences, "supportlang", supportlang);

    }

    /**
     * The key includes AppConfig.USER_ID as it is at call time, so the flag is kept per user;
     * getNeedShowDialog must run under the same USER_ID to read it back.
     */
    public static void saveNeedShowDialog(boolean need) {
        AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = need;
        Utils.addDataToSharedPref(sharedPreferences, "need_show_dialog-" + AppConfig.USER_ID, AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND);

    }

    /**
     * Refreshes the AppConfig field from storage before returning it; false when nothing is stored
     * for this user.
     */
    public static boolean getNeedShowDialog() {
        AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = sharedPreferences.getBoolean("need_show_dialog-" + AppConfig.USER_ID, false);
        return AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND;

    }

    /**
     * Read-append-write on the JSON list in MMKV: the whole list is loaded, the new string
     * appended even if it is already present, and the whole list written back.
     */
    public static void saveGE(String qrcode_str) {
        List<String> geList = ConfigManager.getGEList();

        geList.add(qrcode_str);
        Gson gson = new Gson();
        MMKV.defaultMMKV().encode("ge_list", gson.toJson(geList));
    }

    /**
     * Returns a new, mutable empty list when nothing is stored, so saveGE can append to the result
     * without a null check.
     */
    public static List<String> getGEList() {
        Gson gson = new Gson();
        String jsonStr = MMKV.defaultMMKV().decodeString("ge_list");
        if (!TextUtils.isEmpty(jsonStr)) {
            return gson.fromJson(jsonStr, new TypeToken<List<String>>() {
            }.getType());
        } else {
            return new ArrayList<String>();

        }

    }

    /**
     * The cycle list, cycle service and cycle status are stored in MMKV as plain strings with no
     * parsing; callers get back exactly the text they saved.
     */
    public static void saveCycleList(String cycleList) {
        MMKV.defaultMMKV().encode("cycleList", cycleList);
    }

    public static String getCycleList() {
        return MMKV.defaultMMKV().decodeString("cycleList");

    }

    public static void saveCycleService(String cycleService) {
        MMKV.defaultMMKV().encode("cycleService", cycleService);
    }

    public static String getCycleService() {
        return MMKV.defaultMMKV().decodeString("cycleService");

    }

    /**
     * Both success counters are stored per user by appending USER_ID to the key, and each getter
     * refreshes the AppConfig field before returning it, with 0 when nothing was saved.
     */
    public static void saveSuccTimes(int times) {
        AppConfig.START_SUCC_TIMES = times;
        Utils.addDataToSharedPref(sharedPreferences, "start_succ_times-" + AppConfig.USER_ID, AppConfig.START_SUCC_TIMES);
    }

    public static int getSuccTimes() {
        AppConfig.START_SUCC_TIMES = sharedPreferences.getInt("start_succ_times-" + AppConfig.USER_ID, 0);
        return AppConfig.START_SUCC_TIMES;
    }


    public static void saveSuccTimes4Normal(int times) {
        AppConfig.START_SUCC_TIMES_NORMAL = times;
        Utils.addDataToSharedPref(sharedPreferences, "start_succ_times_normal-" + AppConfig.USER_ID, AppConfig.START_SUCC_TIMES_NORMAL);
    }

    public static int getSuccTimes4Normal() {
        AppConfig.START_SUCC_TIMES_NORMAL = sharedPreferences.getInt("start_succ_times_normal-" + AppConfig.USER_ID, 0);
        return AppConfig.START_SUCC_TIMES_NORMAL;
    }


    /**
     * Writes only to preferences; AppConfig.SHELL_KEY and SHELL_KEY_ENCRYPT keep their old values
     * until initData runs again.
     */
    public static void saveShellKey(String shellKey, String shellKeyEncrypt) {
        Utils.addDataToSharedPref(sharedPreferences, "shell_key", shellKey);
        Utils.addDataToSharedPref(sharedPreferences, "shell_key_encrypt", shellKeyEncrypt);
    }

    /**
     * Reads the value written by saveCycleStatus.
     */
    public static String getCycleStatus() {
        return MMKV.defaultMMKV().decodeString("cycleStatus");
    }

    /**
     * Updates memory and storage together so the flag matches what initData would load on the next
     * start.
     */
    public static void saveAttriumSignin(boolean isSignin) {
        AppConfig.ATRIUM_SIGN_IN = isSignin;
        Utils.addDataToSharedPref(sharedPreferences, "attrium_signin", isSignin);
    }


    public static void saveHaveTrans(boolean isHaveTrans) {
        AppConfig.HAVE_TRANS = isHaveTrans;
        Utils.addDataToSharedPref(sharedPreferences, "have_trans", isHaveTrans);
    }

    /**
     * Appends one entry to the stored list, starting from a new empty list when getPrivacyList
     * returns null, then saves the whole list again; entries already present are added again.
     */
    public static void savePrivacyList(String privacy) {
        List<String> privacyList = new ArrayList<String>();
        if (getPrivacyList() != null)
            privacyList = getPrivacyList();
        Utils.getObjectFromSharedPref(sharedPreferences, "privacylist");
        privacyList.add(privacy);
        Utils.saveObjectToSharedPref(sharedPreferences, "privacylist", privacyList);
    }

    /**
     * Returns null both when nothing is stored and when the stored object is not a List, because
     * the ClassCastException from the cast is caught here.
     */
    public static List<String> getPrivacyList() {
        Object privacys = Utils.getObjectFromSharedPref(sharedPreferences, "privacylist");
        try {
            return (List) privacys;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Stored with a Long value; initData reads it back with getLong and a default of 0.
     */
    public static void saveSendEATime(Long eatime) {
        AppConfig.APP_SENDEATIME = eatime;
        Utils.addDataToSharedPref(sharedPreferences, "send_eatime", eatime);
    }

    public static void saveTranSactionStatus(int status) {
        AppConfig.APP_TRANSACTION_STATUS = status;
        Utils.addDataToSharedPref(sharedPreferences, "TranSactionStatus", status);
    }

    public static void saveguideStatus(int status) {
        AppConfig.APP_GUIDE_STATUS = status;
        Utils.addDataToSharedPref(sharedPreferences, "GuideStatus", status);
    }


    /**
     * Only the wallet id is persisted; initData uses it to choose the current card number and
     * balance from the saved wallet list.
     */
    public static void saveWallentSelect(String wallet, int selectedPosition) {
        AppConfig.APP_SETTING_WALLET = wallet;
        Utils.addDataToSharedPref(sharedPreferences, "wallent_select", wallet);
    }

    /**
     * The current language defaults to "en" in initData, while the chosen language setting saved
     * by saveLanguage defaults to "auto".
     */
    public static void saveCurrentLanguage(String currentLanguage) {
        AppConfig.CURRENT_LANGUAGE = currentLanguage;
        Utils.addDataToSharedPref(sharedPreferences, "settings_current_language", currentLanguage);
    }


    public static void saveLanguage(String language) {
        AppConfig.APP_SETTING_LANGUAGE = language;
        Utils.addDataToSharedPref(sharedPreferences, "settings_language", language);
    }


    public static void saveSrc(String src) {
        AppConfig.SRC = src;
        Utils.addDataToSharedPref(sharedPreferences, "src", src);
    }


    public static void saveUuid(String uuid) {
        AppConfig.DEVICE_UUID = uuid;
        Utils.addDataToSharedPref(sharedPreferences, "device_uuid", uuid);
    }

    /**
     * Clears both the field and the stored key, so initData afterwards yields an empty string.
     */
    public static void removeSrc() {
        AppConfig.SRC = "";
        Utils.removeDataFromSharedPref(sharedPreferences, "src");
    }


    public static void saveVendorId(String vendorId) {
        AppConfig.VENDOR_ID = vendorId;
        Utils.addDataToSharedPref(sharedPreferences, "vendor_id", vendorId);
    }


    /**
     * Writes the three AppConfig fields as they stand, so callers set them before calling.
     */
    public static void saveWashboardConfig() {
        Utils.addDataToSharedPref(sharedPreferences, "washboard_url", AppConfig.WASHBOARD_URL);
        Utils.addDataToSharedPref(sharedPreferences, "washboard_key", AppConfig.WASHBOARD_KEY);
        Utils.addDataToSharedPref(sharedPreferences, "value_url", AppConfig.VALUE_URL);
    }

    /**
     * Null or empty names become an empty string, so storage and memory never hold null for these
     * fields.
     */
    public static void saveFirstAndLastName(String firstName, String lastName) {
        AppConfig.FIRST_NAME = TextUtils.isEmpty(firstName) ? "" : firstName;
        AppConfig.LAST_NAME = TextUtils.isEmpty(lastName) ? "" : lastName;
        Utils.addDataToSharedPref(sharedPreferences, "FIRST_NAME", AppConfig.FIRST_NAME);
        Utils.addDataToSharedPref(sharedPreferences, "LAST_NAME", AppConfig.LAST_NAME);
    }

    /**
     * Persists the session fields already placed in AppConfig after sign-in; user level, public
     * key, balances other than the account balance, and names have their own savers.
     */
    public static void saveUserInfo() {
        Utils.addDataToSharedPref(sharedPreferences, "user_name", AppConfig.USER_NAME);
        Utils.addDataToSharedPref(sharedPreferences, "is_remember_pwd", AppConfig.IS_REMEMBER_PWD);
        Utils.addDataToSharedPref(sharedPreferences, "pwd", AppConfig.PWD);
        Utils.addDataToSharedPref(sharedPreferences, "user_id", AppConfig.USER_ID);
        Utils.addDataToSharedPref(sharedPreferences, "acnt_no", AppConfig.ACCOUNT_NO);
        Utils.addDataToSharedPref(sharedPreferences, "acnt_balance", AppConfig.ACCOUNT_BALANCE);
        Utils.addDataToSharedPref(sharedPreferences, "user_token", AppConfig.USER_TOKEN);
        Utils.addDataToSharedPref(sharedPreferences, "card_no", AppConfig.CARD_NO);
        Utils.addDataToSharedPref(sharedPreferences, "card_balance", AppConfig.CARD_BALANCE);
        Utils.addDataToSharedPref(sharedPreferences, "referring", AppConfig.REFERRING);
        Utils.addDataToSharedPref(sharedPreferences, "IS_GET_BONUS", AppConfig.IS_GET_BONUS);
        Utils.addDataToSharedPref(sharedPreferences, "referred", AppConfig.REFERRED);
        Utils.addDataToSharedPref(sharedPreferences, "account_referred", AppConfig.AMOUNT_REFERRED);

        Utils.addDataToSharedPref(sharedPreferences, "user_phone", AppConfig.USER_PHONE);
        Utils.addDataToSharedPref(sharedPreferences, "auto_refill", AppConfig.AUTO_REFILL);
        Utils.addDataToSharedPref(sharedPreferences, "third_board", AppConfig.THIRD_BOARD);
        Utils.addDataToSharedPref(sharedPreferences, "third_user_pic", AppConfig.THIRD_USER_PIC);
        Utils.addDataToSharedPref(sharedPreferences, "user_location_name", AppConfig.USER_LOCATION_NAME);
        Utils.addDataToSharedPref(sharedPreferences, "user_location_uln", AppConfig.USER_LOCATION_ULN);
    }

    /**
     * Sets the referral fields in memory and then writes both, keeping the two in step with what
     * initData reloads.
     */
    public static void saveReferred(String referred, String account_referred) {
        AppConfig.REFERRED = referred;
        AppConfig.AMOUNT_REFERRED = account_referred;

        Utils.addDataToSharedPref(sharedPreferences, "referred", AppConfig.REFERRED);
        Utils.addDataToSharedPref(sharedPreferences, "account_referred", AppConfig.AMOUNT_REFERRED);

    }

    /**
     * Balance and card number are saved together so the pair stays consistent on reload.
     */
    public static void saveCardInfo(String cardBalance, String cardNo) {
        AppConfig.CARD_BALANCE = cardBalance;
        AppConfig.CARD_NO = cardNo;

        Utils.addDataToSharedPref(sharedPreferences, "card_balance", AppConfig.CARD_BALANCE);
        Utils.addDataToSharedPref(sharedPreferences, "card_no", AppConfig.CARD_NO);
    }


    /**
     * A null or empty URL is stored as an empty string.
     */
    public static void saveCreditBindUrl(String bindUrl) {
        if (TextUtils.isEmpty(bindUrl))
            bindUrl = "";

        AppConfig.CREDIT_BIND_URL = bindUrl;
        Utils.addDataToSharedPref(sharedPreferences, "credit_bind_url", bindUrl);
    }


    /**
     * Same normalization as saveCreditBindUrl: null or empty becomes an empty string.
     */
    public static void saveServerMercadoPago(String server) {
        if (TextUtils.isEmpty(server))
            server = "";

        AppConfig.SERVER_MERCADO_PAGO = server;
        Utils.addDataToSharedPref(sharedPreferences, "SERVER_MERCADO_PAGO", server);
    }

    public static void saveIsGetBonus(String isGetBonus) {
        AppConfig.IS_GET_BONUS = isGetBonus;

        Utils.addDataToSharedPref(sharedPreferences, "IS_GET_BONUS", AppConfig.IS_GET_BONUS);
    }

    public static void savePublicKey(String publicKey) {
        AppConfig.USER_PUBLIC_KEY = publicKey;
        Utils.addDataToSharedPref(sharedPreferences, "client_public_key", publicKey);
    }

    public static void savePrivacy(String privacy) {
        AppConfig.SHOW_PIRVACY = privacy;
        Utils.addDataToSharedPref(sharedPreferences, "show_privacy", privacy);
    }

    public static void saveTokenList(String tokenList) {
        AppConfig.TOKEN_LIST = tokenList;
        Utils.addDataToSharedPref(sharedPreferences, "token_list", tokenList);
    }


    /**
     * Always stores the token as the current value token, then also places it in the old or new
     * slot chosen by isold.
     */
    public static void saveValueToken(String valueToken, boolean isold) {
        AppConfig.VALUE_TOKEN = valueToken;
        Utils.addDataToSharedPref(sharedPreferences, "value_token", valueToken);

        // While the network is available or no transaction is marked, only the chosen slot is
        // written and the other slot keeps its value.
        if (Utils.isNetworkAvailable(MyApplication.getInstance()) || !AppConfig.HAVE_TRANS) {
            if (isold) {
                AppConfig.VALUE_TOKEN_OLD = valueToken;
                Utils.addDataToSharedPref(sharedPreferences, "value_token_old", valueToken);
            } else {
                AppConfig.VALUE_TOKEN_NEW = valueToken;

                Utils.addDataToSharedPref(sharedPreferences, "value_token_new", valueToken);
            }

        } else {
            // offline with a pending transaction: keep only the token that was just saved
            if (isold) {
                AppConfig.VALUE_TOKEN_OLD = valueToken;
                AppConfig.VALUE_TOKEN_NEW = "";
                Utils.addDataToSharedPref(sharedPreferences, "value_token_old", AppConfig.VALUE_TOKEN_OLD);
                Utils.removeDataFromSharedPref(sharedPreferences, "value_token_new");
            } else {
                AppConfig.VALUE_TOKEN_NEW = valueToken;
                AppConfig.VALUE_TOKEN_OLD = "";
                Utils.addDataToSharedPref(sharedPreferences, "value_token_new", AppConfig.VALUE_TOKEN_NEW);
                Utils.removeDataFromSharedPref(sharedPreferences, "value_token_old");
            }
        }
    }


    /**
     * Clears the token list in memory and in storage together.
     */
    public static void removeTokenList() {
        AppConfig.TOKEN_LIST = "";
        Utils.removeDataFromSharedPref(sharedPreferences, "token_list");
    }


    public static void saveUserLevel(String userLevel) {
        AppConfig.USER_LEVEL = userLevel;
        Utils.addDataToSharedPref(sharedPreferences, "user_level", userLevel);
    }

    /**
     * Writes the AppConfig flag as it stands; initData reads it back with a default of true.
     */
    public static void saveSupportWallet() {
        Utils.addDataToSharedPref(sharedPreferences, "support_kiosoft", AppConfig.SUPPORT_KIOSOFT);
    }

    /**
     * Persists the currency and number-format settings from AppConfig; initData reads them back
     * using the current AppConfig values as defaults.
     */
    public static void saveDisplayInfo() {
        Utils.addDataToSharedPref(sharedPreferences, "currency_symbol", AppConfig.APP_Currency_Symbol);
        Utils.addDataToSharedPref(sharedPreferences, "multiplier_amount", AppConfig.APP_MultiPay);
        Utils.addDataToSharedPref(sharedPreferences, "decimal_point_display", AppConfig.APP_decimal_point_display);
        Utils.addDataToSharedPref(sharedPreferences, "thousand_separator", AppConfig.APP_thousand_separator);
    }

    /**
     * The list saved here is the one initData loads under the same key to rebuild the selected
     * wallet and the success list.
     */
    public static void saveSupportWalletList(List<AccountBalance.AccountBalanceBean> list) {
        Utils.saveObjectToSharedPref(sharedPreferences, "support_wallet", list);
    }

    public static void saveCreditBalance(String credit) {
        AppConfig.CREDIT_BALANCE = credit;

        Utils.addDataToSharedPref(sharedPreferences, "credit_balance", AppConfig.CREDIT_BALANCE);
    }

    /**
     * Also written by saveUserInfo; this saver updates only the balance.
     */
    public static void saveAcntBalance(String balance) {
        AppConfig.ACCOUNT_BALANCE = balance;
        Utils.addDataToSharedPref(sharedPreferences, "acnt_balance", AppConfig.ACCOUNT_BALANCE);
    }

    /**
     * Returns false from getIfHaveLC when nothing was saved.
     */
    public static void saveIfHaveLC(Boolean ifHaveLC) {
        Utils.addDataToSharedPref(sharedPreferences, "ifhavelc", ifHaveLC);
    }

    public static Boolean getIfHaveLC() {
        return sharedPreferences.getBoolean("ifhavelc", false);
    }

    /**
     * Stored per user by appending USER_ID to the key; getCanRating returns true when nothing was
     * saved for that user.
     */
    public static void saveCanRating(Boolean canRating) {
        Utils.addDataToSharedPref(sharedPreferences, "ifhave" + AppConfig.USER_ID, canRating);
    }

    public static Boolean getCanRating() {
        return sharedPreferences.getBoolean("ifhave" + AppConfig.USER_ID, true);
    }

    public static void saveAddFundsBalance(String addFundsBalance) {
        AppConfig.ADDFOUND_ACCOUNT_BLACNE = addFundsBalance;
        Utils.addDataToSharedPref(sharedPreferences, "addfound_account_blacne", AppConfig.ADDFOUND_ACCOUNT_BLACNE);
    }

    public static void saveBonusBalance(String bonus) {
        AppConfig.BONUS_BALANCE = bonus;

        Utils.addDataToSharedPref(sharedPreferences, "bonus_balance", AppConfig.BONUS_BALANCE);
    }

    /**
     * The MMKV key joins USER_ID and LOCATION_ID, so each user keeps one room id per location;
     * readRoomId builds the same key.
     */
    public static void saveRoomId(String roomId) {
        AppConfig.USER_ROOM_ID = roomId;
        MMKV.defaultMMKV().encode("user_room_id_" + AppConfig.USER_ID + "_" + AppConfig.LOCATION_ID, roomId);

    }

    /**
     * Uses whatever USER_ID and LOCATION_ID hold at call time.
     */
    public static String readRoomId() {
        return MMKV.defaultMMKV().decodeString("user_room_id_" + AppConfig.USER_ID + "_" + AppConfig.LOCATION_ID);
    }

    /**
     * Saves the room name; room_num is taken from AppConfig.ROOM_NUM as it stands, so callers set
     * that field first.
     */
    public static void saveRoom(String roomId, String roomName) {
        AppConfig.USER_ROOM = roomName;
        Utils.addDataToSharedPref(sharedPreferences, "user_room", AppConfig.USER_ROOM);
        Utils.addDataToSharedPref(sharedPreferences, "room_num", AppConfig.ROOM_NUM);
    }

    /**
     * The list is read back as one serialized object by getRoomList.
     */
    public static void saveRoomList(List<LocationResponse.Room> roomList) {
        Utils.saveObjectToSharedPref(sharedPreferences, "roomList", roomList);
    }

    public static void saveCycleStatus(String status) {
        MMKV.defaultMMKV().encode("cycleStatus", status);
    }


    /**
     * Returns null when nothing is stored or when the stored object is not a List, since the
     * failed cast is caught.
     */
    public static List<LocationResponse.Room> getRoomList() {
        Object roomList = Utils.getObjectFromSharedPref(sharedPreferences, "roomList");
        try {
            return (List) roomList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes each location setting currently held in AppConfig; callers fill those fields from the
     * location data before calling.
     */
    public static void saveLocationInfo() {
        Utils.addDataToSharedPref(sharedPreferences, "location_name", AppConfig.LOCATION_NAME);
        Utils.addDataToSharedPref(sharedPreferences, "site_code", AppConfig.SITE_CODE);
        Utils.addDataToSharedPref(sharedPreferences, "device_type", AppConfig.DEVICE_TYPE);
        Utils.addDataToSharedPref(sharedPreferences, "zipcode", AppConfig.ZIPCODE);
        Utils.addDataToSharedPref(sharedPreferences, "location_code", AppConfig.LOCATION_CODE);
        Utils.addDataToSharedPref(sharedPreferences, "bt_capability", AppConfig.BT_CAPABILITY);
        Utils.addDataToSharedPref(sharedPreferences, "mobil_capability", AppConfig.MOBIL_CAPABILITY);
        Utils.addDataToSharedPref(sharedPreferences, "machine_method", AppConfig.MACHINE_METHOD);
        Utils.addDataToSharedPref(sharedPreferences, "SMS_Ability", AppConfig.SMS_Ability);
        Utils.addDataToSharedPref(sharedPreferences, "EMAIL_VERIFY_STATUS", AppConfig.EMAIL_VERIFY_STATUS);
        Utils.addDataToSharedPref(sharedPreferences, "BONUS_Ability", AppConfig.BONUS_Ability);
        Utils.addDataToSharedPref(sharedPreferences, "REFERAL_Ability", AppConfig.REFERAL_Ability);
        Utils.addDataToSharedPref(sharedPreferences, "offline", AppConfig.OFFLINE);
        Utils.addDataToSharedPref(sharedPreferences, "LAUNDRY_PORTAL_VERSION", AppConfig.LAUNDRY_PORTAL_VERSION);
        Utils.addDataToSharedPref(sharedPreferences, "LOCATION_ID", AppConfig.LOCATION_ID);
        Utils.addDataToSharedPref(sharedPreferences, "NEW_SERVER", AppConfig.NEW_SERVER);
        Utils.addDataToSharedPref(sharedPreferences, "GOOGLE_ABILITY", AppConfig.GOOGLE_ABILITY);
        Utils.addDataToSharedPref(sharedPreferences, "FACEBOOK_ABILITY", AppConfig.FACEBOOK_ABILITY);
        Utils.addDataToSharedPref(sharedPreferences, "HIDE_REFUND", AppConfig.HIDE_REFUND);
        Utils.addDataToSharedPref(sharedPreferences, "SERVICE_ONLY", AppConfig.SERVICE_ONLY);
        // Gson turns a null object into the text "null"; initData treats that text as non-empty
        // and Gson parses it back to null.
        Utils.addDataToSharedPref(sharedPreferences, "MOBILE_SERVICE_REQUEST", new Gson().toJson(AppConfig.MOBILE_SERVICE_REQUEST));

        Utils.addDataToSharedPref(sharedPreferences, "location_encryption", AppConfig.LOCATION_ENCRYPTION);
        Utils.addDataToSharedPref(sharedPreferences, "location_open_points", AppConfig.LOCATION_OPEN_POINTS);

        Utils.addDataToSharedPref(sharedPreferences, "CREDIT_CARD_REFUND", AppConfig.CREDIT_CARD_REFUND);

        Utils.addDataToSharedPref(sharedPreferences, "NEW_SERVER_PHASE_2", AppConfig.NEW_SERVER_PHASE_2);
        Utils.addDataToSharedPref(sharedPreferences, "LOCATION_CASH_OPEN", AppConfig.LOCATION_CASH_OPEN);
        Utils.addDataToSharedPref(sharedPreferences, "VC_VALIDATE_CONF", AppConfig.VC_VALIDATE_CONF);
    }

    /**
     * The single-field savers below write one location value from AppConfig without touching the
     * others.
     */
    public static void saveLocationOffline() {
        Utils.addDataToSharedPref(sharedPreferences, "offline", AppConfig.OFFLINE);
    }

    public static void saveLocationOpenPoints() {
        Utils.addDataToSharedPref(sharedPreferences, "location_open_points", AppConfig.LOCATION_OPEN_POINTS);
    }

    public static void saveMachineMethod() {
        Utils.addDataToSharedPref(sharedPreferences, "machine_method", AppConfig.MACHINE_METHOD);
    }

    public static void saveDeviceType() {
        Utils.addDataToSharedPref(sharedPreferences, "device_type", AppConfig.DEVICE_TYPE);
    }

    /**
     * Ends the signed-in session: remembers the room for the current location, clears sign-in
     * details the user has not asked to keep, and resets the session fields in memory and in
     * storage.
     */
    public static void removeUserInfo() {

        // The room is recorded only when a location id and room name are set and a
        // location-to-room map already exists; the map is then saved again with this location's
        // entry replaced.
        if (!TextUtils.isEmpty(AppConfig.LOCATION_ID) && getLocationRoom() != null && !TextUtils.isEmpty(AppConfig.USER_ROOM)) {
            Map<String, String> map = getLocationRoom();
            map.put(AppConfig.LOCATION_ID, AppConfig.USER_ROOM);
            saveLocationRoom(map);
        }


        // A missing key reads as "0", so the name and board are cleared only when a non-"0" board
        // value was stored.
        String thirdBoard = sharedPreferences.getString("third_board", "0");

        if (!thirdBoard.equals("0")) {
            AppConfig.USER_NAME = "";
            AppConfig.THIRD_BOARD = "0";
            Utils.removeDataFromSharedPref(sharedPreferences, "third_board");
            Utils.removeDataFromSharedPref(sharedPreferences, "user_name");
        }

        // The saved password survives sign-out only when remember-password is on.
        if (!AppConfig.IS_REMEMBER_PWD) {
            AppConfig.PWD = "";
            Utils.removeDataFromSharedPref(sharedPreferences, "pwd");

        }

        // Resets in memory; user name, phone, auto-refill and the location settings are not reset
        // here, and the per-user MMKV room id is left in place.
        AppConfig.THIRD_USER_PIC = "";
        AppConfig.USER_ID = "";
        AppConfig.USER_LEVEL = "0";
        AppConfig.ACCOUNT_NO = "";
        AppConfig.ACCOUNT_BALANCE = "";
        AppConfig.CREDIT_BALANCE = "";
        AppConfig.BONUS_BALANCE = "";
        AppConfig.USER_TOKEN = "";
        AppConfig.USER_PUBLIC_KEY = "";
        AppConfig.CARD_NO = "";
        AppConfig.CARD_BALANCE = "";
        AppConfig.IS_GET_BONUS = "";
        AppConfig.REFERRING = "";
        AppConfig.REFERRED = "";
        AppConfig.AMOUNT_REFERRED = "";
        AppConfig.VALUE_TOKEN = "";
        AppConfig.VALUE_TOKEN_OLD = "";
        AppConfig.VALUE_TOKEN_NEW = "";
        AppConfig.USER_ROOM = "";
        AppConfig.USER_ROOM_ID = "";
        // Wallet selection goes back to "1", the same default initData uses.
        AppConfig.APP_SETTING_WALLET = "1";
        AppConfig.APP_SETTING_CARDNUM = "";
        AppConfig.APP_SETTING_BALANCE = "0";
        AppConfig.APP_SETTING_WALLETNAME = "";
        // Set back to true, the default initData uses for this flag.
        AppConfig.SUPPORT_KIOSOFT = true;
        AppConfig.HAVE_TRANS = false;
        AppConfig.APP_SUPPORT_WALLET_LIST = new ArrayList<>();
        AppConfig.APP_SUCCESS_WALLET_LIST = new ArrayList<>();
        AppConfig.ATRIUM_SIGN_IN = false;
        AppConfig.APP_TRANSACTION_STATUS = 0;
        AppConfig.APP_SENDEATIME = 0l;

        AppConfig.CREDIT_BIND_URL = "";
        AppConfig.FIRST_NAME = "";
        AppConfig.LAST_NAME = "";
        AppConfig.SERVER_MERCADO_PAGO = "";

        // Removes the stored counterparts of the fields reset above so the next initData also
        // starts signed out.
        Utils.removeDataFromSharedPref(sharedPreferences, "user_id");
        Utils.removeDataFromSharedPref(sharedPreferences, "user_level");
        Utils.removeDataFromSharedPref(sharedPreferences, "acnt_no");
        Utils.removeDataFromSharedPref(sharedPreferences, "acnt_balance");
        Utils.removeDataFromSharedPref(sharedPreferences, "credit_balance");
        Utils.removeDataFromSharedPref(sharedPreferences, "bonus_balance");
        Utils.removeDataFromSharedPref(sharedPreferences, "user_token");
        Utils.removeDataFromSharedPref(sharedPreferences, "card_no");
        Utils.removeDataFromSharedPref(sharedPreferences, "card_balance");
        Utils.removeDataFromSharedPref(sharedPreferences, "value_token");
        Utils.removeDataFromSharedPref(sharedPreferences, "value_token_old");
        Utils.removeDataFromSharedPref(sharedPreferences, "value_token_new");
        Utils.removeDataFromSharedPref(sharedPreferences, "referring");
        Utils.removeDataFromSharedPref(sharedPreferences, "referred");
        Utils.removeDataFromSharedPref(sharedPreferences, "account_referred");
        Utils.removeDataFromSharedPref(sharedPreferences, "client_public_key");
        Utils.removeDataFromSharedPref(sharedPreferences, "wallent_select");
        Utils.removeDataFromSharedPref(sharedPreferences, "TranSactionStatus");
        Utils.removeDataFromSharedPref(sharedPreferences, "send_eatime");
        Utils.removeDataFromSharedPref(sharedPreferences, "have_trans");
        Utils.removeDataFromSharedPref(sharedPreferences, "support_wallet");
        Utils.removeDataFromSharedPref(sharedPreferences, "attrium_signin");
        Utils.removeDataFromSharedPref(sharedPreferences, "third_user_pic");
        Utils.removeDataFromSharedPref(sharedPreferences, "credit_bind_url");
        Utils.removeDataFromSharedPref(sharedPreferences, "FIRST_NAME");
        Utils.removeDataFromSharedPref(sharedPreferences, "LAST_NAME");
        Utils.removeDataFromSharedPref(sharedPreferences, "SERVER_MERCADO_PAGO");
        Utils.removeDataFromSharedPref(sharedPreferences, "IS_GET_BONUS");
        Utils.removeDataFromSharedPref(sharedPreferences, "user_room");
    }

    /**
     * Deletes the whole MMKV list built by saveGE.
     */
    public static void removeGECash() {
        MMKV.defaultMMKV().remove("ge_list");
    }

    // Virtual accounts are stored under the account number as "BANK:...:expiry" entries, each followed by REFILL_DIVIDER.
    public static void saveLastRefillVirtualAccount(String newRefillVirtualAccount) {


        // Entries are kept under the account number itself, so each account has its own string;
        // with no entries yet this starts from an empty string.
        String lastRefillVirtualAccount = sharedPreferences.getString(AppConfig.ACCOUNT_NO, "");

        // An empty entry is ignored; otherwise the new entry and the divider are appended, e.g. an
        // existing "A:1:9#@#" plus "B:2:8" becomes "A:1:9#@#B:2:8#@#".
        if (!"".equals(newRefillVirtualAccount)) {
            lastRefillVirtualAccount = lastRefillVirtualAccount + newRefillVirtualAccount + REFILL_DIVIDER;
            Utils.addDataToSharedPref(sharedPreferences, AppConfig.ACCOUNT_NO, lastRefillVirtualAccount);
        }

    }

    /**
     * Returns an empty string when the current account has no stored entries.
     */
    public static String getLastRefillVirtualAccount() {

        if (sharedPreferences.contains(AppConfig.ACCOUNT_NO))
            return sharedPreferences.getString(AppConfig.ACCOUNT_NO, "");
        else
            return "";
    }

    /**
     * Finds the first stored entry containing bankName with at least three colon-separated fields
     * and returns the bank code of its first field; returns 0 when no entry qualifies.
     */
    public static int getLastBankTypeInLocal(String bankName) {

        String localVirtualAccount = getLastRefillVirtualAccount();
        // A quick check on the whole string skips the split when the name appears nowhere.
        if (localVirtualAccount.contains(bankName)) {
            String[] localVirtualAccountArray = localVirtualAccount.split(REFILL_DIVIDER);
            for (int i = 0; i < localVirtualAccountArray.length; i++) {

                String localVirtualAccountItem = localVirtualAccountArray[i];

                // A substring match, so the name may sit in any field of the entry, not just the
                // first.
                if (localVirtualAccountItem.contains(bankName)) {

                    String[] item = localVirtualAccountItem.split(":");


                    // Entries with fewer than three fields are skipped and the search goes on to
                    // the next one.
                    if (item.length > 2) {

                        return getBankCode(item[0]);

                    }

                }

            }
        }


        return 0;
    }

    /**
     * Trims and upper-cases the name, so a padded lower-case name gives the same code as the exact
     * one; five names map to codes 20 through 24 and any other name gives 0.
     */
    public static int getBankCode(String bankName) {
        int type = 0;

        bankName = bankName.trim().toUpperCase();


        if (bankName.equals("BCA")) {
            type = 20;
        } else if (bankName.equals("BNI")) {
            type = 21;
        } else if (bankName.equals("BRI")) {
            type = 22;
        } else if (bankName.equals("MANDIRI")) {
            type = 23;
        } else if (bankName.equals("PERMATA")) {
            type = 24;
        }
        return type;

    }


    /**
     * Stores the pool under the account number joined to the external id with an underscore; an
     * empty id stores nothing.
     */
    public static void saveLastRefillExternalID(String newRefillExternalID, String externalIDPool) {

        if (!"".equals(newRefillExternalID)) {
            Utils.addDataToSharedPref(sharedPreferences, AppConfig.ACCOUNT_NO + "_" + newRefillExternalID, externalIDPool);
        }

    }

    /**
     * Reads the key written by saveLastRefillExternalID for the same account and id, or an empty
     * string.
     */
    public static String getLastRefillExternalID(String currentRefillExternalID) {
        return sharedPreferences.getString(AppConfig.ACCOUNT_NO + "_" + currentRefillExternalID, "");


    }

    /**
     * Returns the expiry field of the first matching entry minus the current GMT timestamp from
     * Utils, or 0 when no entry qualifies, so 0 can mean either no entry or an expiry equal to
     * now.
     */
    public static long getMinusValueTime(int bankType) {


        // An unknown bank type yields an empty name, and every string contains the empty string,
        // so the first entry with three or more fields is then used.
        String bankName = getBankStr(bankType);
        String lastRefillVirtualAccount = getLastRefillVirtualAccount();

        if (lastRefillVirtualAccount.contains(bankName)) {

            String[] accountArray = lastRefillVirtualAccount.split(REFILL_DIVIDER);
            for (int i = 0; i < accountArray.length; i++) {

                String account = accountArray[i];

                if (account.contains(bankName)) {

                    String[] item = account.split(":");


                    if (item.length > 2) {
                        long minusValue = 0;
                        try {

                            // For a third field of 5000 and a current timestamp of 4000 the result
                            // is 1000; a negative result means the expiry is already past.
                            minusValue = Long.parseLong(item[2]) - Utils.getCurrentGMTtimestamp();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // An entry whose third field is not a number is skipped and the search
                            // continues.
                            continue;
                        }


                        return minusValue;
                    }

                }

            }
        }

        return 0;
    }

    /**
     * The inverse of getBankCode for codes 20 through 24; any other code yields an empty string.
     */
    public static String getBankStr(int bankType) {
        String bankName = "";


        switch (bankType) {
            case 20:
                bankName = "BCA";
                break;
            case 21:
                bankName = "BNI";
                break;

            case 22:
                bankName = "BRI";
                break;
            case 23:
                bankName = "MANDIRI";
                break;
            case 24:
                bankName = "PERMATA";
                break;

        }


        return bankName;

    }


    /**
     * Removes the first stored entry that contains the given text, through its trailing divider,
     * and saves the rest; returns false and saves nothing when there are no entries or no match.
     */
    public static boolean removeAndSaveLastRefillVirtualAccount(String needRemoveVirtualAccount) {


        String lastRefillVirtualAccount = getLastRefillVirtualAccount();


        if (!"".equals(lastRefillVirtualAccount) && lastRefillVirtualAccount.contains(needRemoveVirtualAccount)) {

            // Relies on every entry ending in REFILL_DIVIDER, as saveLastRefillVirtualAccount
            // appends it, so a divider follows the match.
            int accountIndex = lastRefillVirtualAccount.indexOf(needRemoveVirtualAccount);
            int dividerIndex = lastRefillVirtualAccount.indexOf(REFILL_DIVIDER, accountIndex);


            // With "A:1:9#@#B:2:8#@#" and "B:2" to remove, accountIndex is 8 and dividerIndex 13,
            // so the substring from 8 to 16, "B:2:8#@#", is cut, leaving "A:1:9#@#".
            String needRemoveStr = lastRefillVirtualAccount.substring(accountIndex, dividerIndex + REFILL_DIVIDER.length());

            // String.replace removes every occurrence of that exact entry, so identical duplicates
            // go in one call.
            lastRefillVirtualAccount = lastRefillVirtualAccount.replace(needRemoveStr, "");
            Utils.addDataToSharedPref(sharedPreferences, AppConfig.ACCOUNT_NO, lastRefillVirtualAccount);
            return true;
        }

        return false;
    }

    /**
     * The map links location ids to room names; removeUserInfo updates it before the room is
     * cleared.
     */
    public static void saveLocationRoom(Map<String, String> map) {

        Utils.saveObjectToSharedPref(sharedPreferences, "location_id_list", map);
    }

    /**
     * Returns null when nothing is stored or when the stored object is not a Map, since the failed
     * cast is caught.
     */
    public static Map<String, String> getLocationRoom() {
        Object map = Utils.getObjectFromSharedPref(sharedPreferences, "location_id_list");
        try {
            return (Map<String, String>) map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void saveAccountPoints(String accountPoints) {
        AppConfig.ACCOUNT_POINTS = accountPoints;
        Utils.addDataToSharedPref(sharedPreferences, "account_points", accountPoints);
    }

    public static void saveQRCodeTimeout(QRCodeTimeoutBySave qrCodeTimeoutBySave) {
        Utils.saveObjectToSharedPref(sharedPreferences, "qrcode_timeout_by_save", qrCodeTimeoutBySave);
    }

    /**
     * Returns null without reading storage unless AppDict.isCpmobile() is true; otherwise it
     * behaves like the other object getters and gives null for a missing or mistyped object.
     */
    public static QRCodeTimeoutBySave getQRCodeTimeout() {
        if (!AppDict.isCpmobile()) {
            return null;
        }

        Object qrCodeTimeoutBySave = Utils.getObjectFromSharedPref(sharedPreferences, "qrcode_timeout_by_save");
        try {
            return (QRCodeTimeoutBySave) qrCodeTimeoutBySave;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void saveIsNewApi(String status) {
        AppConfig.API_STATUS = status;
        Utils.addDataToSharedPref(sharedPreferences, "api_status", status);
    }

    public static void saveNoRooms(String status) {
        AppConfig.NO_ROOMS = status;
        Utils.addDataToSharedPref(sharedPreferences, "no_rooms", status);
    }

    /**
     * The key joins USER_ID and LOCATION_CODE, so the date is kept per user and per location.
     */
    public static void saveUpdateDate(String date) {
        AppConfig.NEW_MESSAGE_UPDATE_DATE = date;
        Utils.addDataToSharedPref(sharedPreferences, "message_update_date-" + AppConfig.USER_ID + AppConfig.LOCATION_CODE, AppConfig.NEW_MESSAGE_UPDATE_DATE);
    }

    /**
     * Returns "-1" when nothing was saved; if preferences were never initialized it returns the
     * in-memory value unchanged.
     */
    public static String getUpdateTime() {
        if (sharedPreferences != null) {
            AppConfig.NEW_MESSAGE_UPDATE_DATE = sharedPreferences.getString("message_update_date-" + AppConfig.USER_ID + AppConfig.LOCATION_CODE, "-1");
        }

        return AppConfig.NEW_MESSAGE_UPDATE_DATE;
    }

    /**
     * Stored in MMKV as a plain string, so it is not removed by removeUserInfo.
     */
    public static void saveAccountPointsInfo(String Info) {
        MMKV.defaultMMKV().encode("AccountPointsInfo", Info);
    }

    public static String getAccountPointsInfo() {

        return MMKV.defaultMMKV().decodeString("AccountPointsInfo");
    }

    public static void saveMyRequestService(String option) {
        Utils.addDataToSharedPref(sharedPreferences, "my_service_request", option);
    }

    /**
     * Returns an empty string when no option was saved.
     */
    public static String getMyRequestService() {
        return sharedPreferences.getString("my_service_request", "");
    }

    /**
     * Updates memory and storage together; removeUserInfo later checks the stored value to decide
     * whether to clear the user name.
     */
    public static void saveThirdBoard(String thirdBoard) {

        AppConfig.THIRD_BOARD = thirdBoard;

        Utils.addDataToSharedPref(sharedPreferences, "third_board", thirdBoard);
    }


    /**
     * Returns an empty string when nothing is stored, while removeUserInfo reads the same key with
     * "0" as its default.
     */
    public static String getThirdBoard() {
        return sharedPreferences.getString("third_board", "");
    }


    /**
     * Field and stored key have different names; initData reads this key back into
     * IS_REFRESH_BALANCE.
     */
    public static void saveShouldRefreshBalance(boolean shouldRefreshBalance) {
        AppConfig.IS_REFRESH_BALANCE = shouldRefreshBalance;

        Utils.addDataToSharedPref(sharedPreferences, "IF_SHOULD_REFRESH_BALANCE", AppConfig.IS_REFRESH_BALANCE);
    }

    /**
     * Reads storage directly and gives an empty string when nothing is stored, whereas initData
     * uses "0" as the default for the same key.
     */
    public static String getUserLevel() {
        return sharedPreferences.getString("user_level", "");
    }

    /**
     * Reads the key saved by savePublicKey straight from storage, not from AppConfig.
     */
    public static String getLocalPublicKey() {
        return sharedPreferences.getString("client_public_key", "");
    }

}
