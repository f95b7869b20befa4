/*
 * Gathers static helpers that screens and Bluetooth code call directly: balance and points checks
 * against values held in AppConfig, money and points formatting chosen per app flavor through
 * AppDict and VendorDisplayUtil, app locale switching, location, accessibility and network checks,
 * SharedPreferences and MMKV storage, and framing and parsing of byte packets exchanged with
 * machines. Its only state is the application context captured when the class loads and the two
 * click timestamps, which isFastClick and isFastBottomClick read and overwrite on every call. The
 * location flow runs checkLocation or checkLocationWithMap, then a prompt dialog, then either the
 * runtime permission request or displayLocationSettingRequest. The outcome of those requests
 * arrives later in the activity's permission or activity result callbacks, not as a return value.
 */
package com.evvolin.kiosoft2.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.tencent.mmkv.MMKV;
import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.dialog.TipDialog;
import com.evvolin.kiosoft2.ga.model.StartMachineGAReq;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class Utils {
    /**
     * Captured once when the class is initialized, so MyApplication's instance must exist before
     * anything touches Utils; toCurrency, formatMoney, getJson and the AddPoints helpers read
     * their strings and assets through it.
     */
    public static Context appContext = MyApplication.getInstance();
    /**
     * Epoch milliseconds of the last isFastClick call; it starts at zero, so the first call always
     * reports a slow click.
     */
    public static long lastClickTime = 0;
    /**
     * Same role as lastClickTime but kept separate, so isFastBottomClick has its own one-second
     * window and does not disturb the two-second one.
     */
    public static long lastBottomClickTime = 0;
    public static String expiryDate = "2023-09-29 23:59:59";

    /**
     * Appends a space and then the points_pts string to the given count; AddPoints2 below omits
     * the space and uses points_pts2 instead.
     */
    public static String AddPoints(String points) {
        return points + " " + appContext.getString(R.string.points_pts);
    }

    public static String AddPoints2(String points) {
        return points + appContext.getString(R.string.points_pts2);
    }

    /**
     * Same pattern as AddPoints, but with the dialog_points_pay string.
     */
    public static String AddPoints3(String points) {
        return points + " " + appContext.getString(R.string.dialog_points_pay);
    }

    /**
     * Tells whether a numeric string is an exact multiple of 100, which formatMoney uses to spot
     * whole-unit amounts: "1500" and "1500.00" give true, "150" and "12.5" give false, and
     * non-numeric text is logged and gives false instead of throwing.
     */
    public static boolean isModuloZero(String amount) {
        try {
            // Convert the string to BigDecimal
            BigDecimal num = new BigDecimal(amount);

            // Check if the number modulo 100 is zero
            return num.remainder(new BigDecimal("100")).compareTo(BigDecimal.ZERO) == 0;
        } catch (NumberFormatException e) {
            // If the string is not a valid number format, return false
            System.err.println("Invalid number format: " + amount);
            return false;
        }
    }

    /**
     * Decides whether the stored balance covers a price; every value is an integer string parsed
     * with Integer.parseInt, so non-numeric or decimal text throws NumberFormatException. With
     * wallet setting "1" the chosen balance plus any bonus is compared to the price, e.g. credit
     * 300, bonus 50 and price 320 give 350 >= 320, true. Any other wallet setting compares
     * APP_SETTING_BALANCE alone.
     */
    public static boolean ChangeBalanceEn(String price, boolean useCredit) {
        Log.e("ChangeBalanceEn", "ChangeBalanceEn: "+AppConfig.APP_SETTING_WALLET);
        if (AppConfig.APP_SETTING_WALLET.equals("1")) {
            // useCredit picks the credit balance, otherwise the account balance, and BonusNumber
            // stays "0" on the account path.
            String CreditOrBalanceNumber = useCredit ? AppConfig.CREDIT_BALANCE : AppConfig.ACCOUNT_BALANCE;
            String BonusNumber = "0";
            //使用 Credit 且 bonus 不为 0 时计入 bonus
            if (useCredit && !"0".equals(AppConfig.BONUS_BALANCE)) {
                BonusNumber = AppConfig.BONUS_BALANCE;
            }
            if (Integer.parseInt(CreditOrBalanceNumber) + Integer.parseInt(BonusNumber) >= Integer.parseInt(price))
                return true;
            else
                return false;

        } else {
            if (Integer.parseInt(AppConfig.APP_SETTING_BALANCE) >= Integer.parseInt(price)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the language the app's resources currently use, e.g. "en"; from Android 7.0 the
     * configuration holds a locale list and only its first entry is taken.
     */
    public static String GetAppLocalLanguage(Context context){
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage();
    }

    /**
     * Reads the device default locale rather than the app's resource configuration; from Android
     * 7.0 this is the first entry of the default locale list.
     */
    public static String GetSysDefaultLanguage(){
        Locale defaultLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLocale = LocaleList.getDefault().get(0);
        } else {
            defaultLocale = Locale.getDefault();
        }
        return defaultLocale.getLanguage();
    }

    /**
     * logSharedPreferenceData 检查SP中当前APP存储的数据
     */
    public static void LOG_SP_DATA(SharedPreferences sp){
        // Dumps every stored entry at error level under the tag "TAG", with each value printed
        // through its toString.
        Map<String, ?> allEntries = sp.getAll();
        for (String key : allEntries.keySet()) {
            Log.e("TAG", "key==" + key + "   value==" + allEntries.get(key));
        }
    }

    /**
     * 强制修改app语言环境
     */
    public static void SwitchLanguage( Context context, String language){
        // Builds the locale from a bare language code such as "fr", with no country, and writes it
        // into the application's shared Resources configuration in place, so later lookups through
        // the application context use that language.
        Log.e("SwitchLanguage", "SwitchLanguage: "+language);
        Locale userLocale = new Locale(language);
        Resources userResources = context.getApplicationContext().getResources();
        DisplayMetrics metrics = userResources.getDisplayMetrics();
        android.content.res.Configuration config = userResources.getConfiguration();
        config.setLocale(userLocale);
        userResources.updateConfiguration(config,metrics);
    }

    /**
     * From Android 7.0 it returns a context whose resources use AppConfig.CURRENT_LANGUAGE,
     * wrapped so that any override configuration applied later is overwritten with that localized
     * configuration and the chosen locale survives. On older versions the incoming context is
     * returned unchanged.
     */
    public static Context attachBaseContext(Context newBase) {
        //兼容 Android7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = createLocalizedContext(newBase);
            final Configuration config = context.getResources().getConfiguration();
            return new ContextThemeWrapper(context, R.style.Theme_MyApp_Empty) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        // setTo copies every field of the localized configuration, so the override
                        // keeps nothing of its own, not only its locale; a null override is passed
                        // through untouched.
                        overrideConfiguration.setTo(config);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
        } else {
            return newBase;
        }
    }

    /**
     * Sets both the single locale and a one-entry locale list from AppConfig.CURRENT_LANGUAGE,
     * then builds a new context from that configuration; the Configuration object obtained from
     * the resources is changed in place before it is passed on.
     */
    public static Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        Locale locale = new Locale(AppConfig.CURRENT_LANGUAGE);
        android.content.res.Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(config);
    }

    /**
     * Returns true when credit does not exceed balance plus price, or when the user's points can
     * pay for what is left after the discount. With wallet setting "7" the balance argument is
     * replaced by APP_SETTING_BALANCE; either string being null gives false, and non-numeric
     * strings throw NumberFormatException from Integer.valueOf.
     */
    public static boolean enoughBalanceWithPoints(String account_balance, String credit_balance, int price, int discountPrice, boolean usePoints) {
        boolean result = false;
        if ("7".equals(AppConfig.APP_SETTING_WALLET)) {
            account_balance = AppConfig.APP_SETTING_BALANCE;
        }
        if (account_balance != null && credit_balance != null) {
            int balance = Integer.valueOf(account_balance);
            int credit = Integer.valueOf(credit_balance);

            boolean pointsCover = false;
            // Points count only when the location enables them, the user is the main account and
            // the caller asks; the remainder is credit minus discountPrice, floored at zero.
            // Example: credit 500, discountPrice 200, redeem rate 10 and 40 points give 300 × 10 =
            // 3000 against 40 × 100 = 4000, so points cover it.
            if (AppConfig.LOCATION_OPEN_POINTS && AppConfig.IS_MAIN_ACCOUNT && usePoints) {
                int tempPrice = credit;

                if (tempPrice >= discountPrice) {
                    tempPrice = tempPrice - discountPrice;
                } else {
                    tempPrice = 0;
                }

                int userPoints = AppConfig.accountPointsInfo.getPoints() * 100;
                Log.e("enoughBalanceWithPoints", "enoughBalanceWithPoints userPoints: "+userPoints);
                if ((tempPrice * AppConfig.accountPointsInfo.getRedeem_points()) <= userPoints) {
                    pointsCover = true;
                }
            }

            if ((credit <= balance + price) || pointsCover) result = true;
        }
        return result;
    }

    /**
     * Returns true only when price is non-null and money is at most its integer value; with wallet
     * setting "7" APP_SETTING_BALANCE replaces the price first. Unlike the two-argument overload,
     * no points coverage is checked here.
     */
    public static boolean enoughBalance(String price, int money, int points) {
        if ("7".equals(AppConfig.APP_SETTING_WALLET)) {
            price = AppConfig.APP_SETTING_BALANCE;
        }
        return price != null && money <= Integer.valueOf(price);
    }

    /**
     * Same balance test, but it also succeeds when points cover the whole amount: with redeem rate
     * 10 and money 300 the need is 3000, which 30 points (3000 after scaling by 100) just cover.
     * Points are checked only for a main account at a location with points enabled; a non-numeric
     * price throws NumberFormatException.
     */
    public static boolean enoughBalance(String price, int money) {
        boolean result = false;
        if ("7".equals(AppConfig.APP_SETTING_WALLET)) {
            price = AppConfig.APP_SETTING_BALANCE;
        }
        if (price != null) {
            int totalMoney = Integer.valueOf(price);
            boolean pointsCover = false;
            if (AppConfig.LOCATION_OPEN_POINTS && AppConfig.IS_MAIN_ACCOUNT) {
                int userPoints = AppConfig.accountPointsInfo.getPoints() * 100;
                if ((AppConfig.accountPointsInfo.getRedeem_points() * money) <= userPoints) {
                    pointsCover = true;
                }
            }
            if ((money <= totalMoney) || pointsCover) result = true;
        }
        return result;
    }

    /**
     * 点击后把控件变为不可点击，延迟指定时间后变回可点击，可用作防重复点击
     *
     * @param pView 被操作的控件
     * @param delay 延迟时间(毫秒数)
     */
    public static void preventCritClick(final View pView, int delay) {
        // The view stays unclickable for delay milliseconds; setViewClickable then runs from the
        // view's message queue, so taps in between do not count as clicks.
        pView.setClickable(false);
        pView.postDelayed(() -> setViewClickable(pView), delay);
    }

    /**
     * Finishes the current activity right after starting the next one, so back navigation does not
     * return to it.
     */
    public static void changeActivity(Activity activity, Class nextActivity) {
        activity.startActivity(new Intent(activity, nextActivity));
        activity.finish();
    }

    public static void setViewClickable(View pView) {
        pView.setClickable(true);
    }

    /**
     * Reports whether under two seconds passed since the previous call and records the current
     * time either way, so a run of taps each less than two seconds apart keeps returning true. The
     * timestamp is shared by every caller in the app.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast = currentTime - lastClickTime < 2000;
        lastClickTime = currentTime;
        return isFast;
    }

    /**
     * Same scheme with its own timestamp and a one-second window: two calls 900 ms apart give true
     * for the second one.
     */
    public static boolean isFastBottomClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast = currentTime - lastBottomClickTime < 1000;
        lastBottomClickTime = currentTime;
        return isFast;
    }

    /**
     * Returns true only when location can be used right away, and on Android 12 and later it
     * returns true without checking anything. Otherwise a disabled GPS provider opens the prompt
     * with code 101, which leads to the settings dialog, and a missing fine-location permission
     * opens it with code 102, which leads to the permission request; both cases return false, and
     * requestCode carries the outcome back later.
     */
    public static boolean checkLocation(Activity activity, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return true;
        }else {
            if (!locationEnabled(activity)) {
                openLocationPrompt(activity, 101, requestCode);
            } else {
                //API version smaller than 23 don't have runtime permissions
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || checkLocationPermission(activity)) {
                    return true;
                } else {
                    //here we need to request permission even the GPS is enabled, prompt a dialog to user
                    openLocationPrompt(activity, 102, requestCode);
                }
            }
        }
        return false;
    }

    /**
     * Same decision as checkLocation, but with the map wording and no Android 12 shortcut;
     * declining its prompt also posts to the REJECT_LOCATION channel.
     */
    public static boolean checkLocationWithMap(Activity activity, int requestCode) {
        if (!locationEnabled(activity)) {
            openMapLocationPrompt(activity, 101, requestCode);
        } else {
            //API version smaller than 23 don't have runtime permissions
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || checkLocationPermission(activity)) {
                return true;
            } else {
                //here we need to request permission even the GPS is enabled, prompt a dialog to user
                openMapLocationPrompt(activity, 102, requestCode);
            }
        }
        return false;
    }

    /**
     * Checks fine location only, so a grant of coarse location alone counts as missing.
     */
    public static boolean checkLocationPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks only at the GPS provider, so network-only location counts as disabled; any exception
     * from the lookup, including a missing LocationManager, leaves the result false.
     */
    public static boolean locationEnabled(Context context) {
        boolean locationEnabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        return locationEnabled;
    }

    /**
     * Does nothing when the permission is already granted, so no permission result callback
     * arrives in that case.
     */
    public static void requestLocationPermission(Activity activity, int requestCode) {
        if (!checkLocationPermission(activity)) {
            // requestCode is the permission request code that onRequestPermissionsResult
            // receives.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
    }

    /**
     * Shows an accept and decline dialog whose accept action depends on openSetting: 101 starts
     * displayLocationSettingRequest and does not dismiss the dialog here, 102 requests the
     * permission and dismisses it, and any other value makes accept do nothing. Decline only
     * dismisses.
     */
    public static void openLocationPrompt(Activity activity, int openSetting, int requestCode) {
        CommonDialog.openDoubleDialog(activity,
                activity.getResources().getString(R.string.privacy_accept), activity.getResources().getString(R.string.privacy_disagree), "",
                activity.getResources().getString(R.string.app_name) + activity.getResources().getString(R.string.location_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openSetting == 101) {
                            displayLocationSettingRequest(activity, activity, requestCode);
                        } else if (openSetting == 102) {
                            requestLocationPermission(activity, requestCode);
                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * Map variant of openLocationPrompt, with the map_location_message text and the same accept
     * handling.
     */
    public static void openMapLocationPrompt(Activity activity, int openSetting, int requestCode) {
        CommonDialog.openDoubleDialog(activity,
                activity.getResources().getString(R.string.privacy_accept), activity.getResources().getString(R.string.privacy_disagree), "",
                activity.getResources().getString(R.string.app_name) + activity.getResources().getString(R.string.map_location_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openSetting == 101) {
                            displayLocationSettingRequest(activity, activity, requestCode);
                        } else if (openSetting == 102) {
                            requestLocationPermission(activity, requestCode);
                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posting null on REJECT_LOCATION lets observers of that channel react to
                        // the refusal; the value itself carries no data.
                        LiveDataBus.INSTANCE.with("REJECT_LOCATION", String.class).postValue(null);
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * Divides by the display density and adds 0.5 so the cast rounds to nearest: 15 px at density
     * 2.0 gives 7.5 + 0.5 = 8 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns an unrounded float, unlike dip2px, e.g. 10 dp at density 1.5 gives 15.0.
     */
    public static float dp2px(float dp, Context context) {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Multiplies by density and rounds half up for positive values: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        // For manufacturers other than the literal checked below, a connected network must also be
        // validated by the system through isNetSystemUsable; for that manufacturer only the
        // connected state of the active network counts. No active network gives false either way.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isSystemSuccess = false;
        // The empty branch falls through to the plain connectivity test at the end of the method.
        if (Build.MANUFACTURER != null && "Google".equals(Build.MANUFACTURER)) {
        } else {
            if (info != null && info.isConnected()) {
                isSystemSuccess = isNetSystemUsable(context);
            } else {
                isSystemSuccess = false;
            }
            return isSystemSuccess;
        }
        return info != null && info.isConnected();
    }

    // 判断网络是否已通过系统验证
    public static boolean isNetSystemUsable(Context context) {
        // Below Android 6.0 the check cannot be made and the network is assumed usable; from 6.0
        // it is usable only when the platform reports validated internet access on the active
        // network.
        boolean isNetUsable = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager
                    .getNetworkCapabilities(network);
            //判断网络信息是否通过验证
            isNetUsable = networkCapabilities
                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return isNetUsable;
    }

    /**
     * 删除SharedPreference中指定key的数据
     *
     * @param mSharedPref
     * @param str_Name
     */
    public static void removeDataFromSharedPref(SharedPreferences mSharedPref, String str_Name) {
        // Every SharedPreferences helper here treats a null preferences object as a silent no-op.
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.remove(str_Name);
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        }
    }

    /**
     * 将对象保存到SharedPreference
     *
     * @param mSharedPref SharePreference实例
     * @param str_Name    关键字
     * @param mObject     对象类型
     */
    public static void saveObjectToSharedPref(SharedPreferences mSharedPref,
                                              String str_Name, Object mObject) {
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            // serializeToBase64 returns null on failure, and putString with a null value removes
            // the key, so a failed save erases any earlier value.
            editor.putString(str_Name, serializeToBase64(mObject));
            // commit writes synchronously on the calling thread, unlike the apply used by the
            // other writers.
            editor.commit();
        }
    }

    /**
     * 从SharedPreference中获取对象
     *
     * @param mSharedPref SharePreference实例
     * @param str_Name    关键字
     */
    public static Object getObjectFromSharedPref(
            SharedPreferences mSharedPref, String str_Name) {

        // Returns null for a null preferences object, an absent key, or a value that fails to
        // deserialize.
        if (mSharedPref != null) {
            String productBase64 = mSharedPref.getString(str_Name, null);
            if (productBase64 != null) {
                return deserializeFromBase64(productBase64);
            }
        }
        return null;
    }

    /**
     * 将字符串添加到SharePreference
     *
     * @param mSharedPref SharePreference实例
     * @param str_Name    关键字
     * @param str_Value   字符串数据
     */
    public static void addDataToSharedPref(SharedPreferences mSharedPref,
                                           String str_Name, String str_Value) {
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putString(str_Name, str_Value);
            editor.apply();
        }
    }

    /**
     * 将整型添加到SharePreference
     *
     * @param mSharedPref SharePreference实例
     * @param str_Name   主键Key
     * @param num_Value  整型数据
     */
    public static void addDataToSharedPref(SharedPreferences mSharedPref,
                                           String str_Name, int num_Value) {
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putInt(str_Name, num_Value);
            editor.apply();
        }
    }

    /**
     * 将长整型添加到SharePreference
     *
     * @param mSharedPref SharePreference实例
     * @param str_Name   主键Key
     * @param longValue  长整型数据
     */
    public static void addDataToSharedPref(SharedPreferences mSharedPref,
                                           String str_Name, Long longValue) {

        // longValue is unboxed for putLong, so passing null throws NullPointerException.
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putLong(str_Name, longValue);
            editor.apply();
        }
    }

    /**
     * 将布尔型添加到SharePreference
     *
     * @param mSharedPref SharePreference实例
     * @param str_Name   主键Key
     * @param boolValue  布尔型数据
     */
    public static void addDataToSharedPref(SharedPreferences mSharedPref,
                                           String str_Name, boolean boolValue) {
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putBoolean(str_Name, boolValue);
            editor.apply();
        }
    }

    public static void addDataToSharedPref(SharedPreferences mSharedPref, String str_Name, Set<String> hashSet_Value) {
        if (mSharedPref != null) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putStringSet(str_Name, hashSet_Value);
            editor.apply();
        }
    }

    /**
     * 序列化对象为 Base64 字符串
     *
     * @param object
     * @return
     */
    public static String serializeToBase64(Object object) {

        // Uses Java serialization, so the object and everything it references must be
        // Serializable; otherwise writeObject throws NotSerializableException, an IOException, and
        // the method returns null. Base64.DEFAULT inserts line breaks, which deserializeFromBase64
        // decodes with the same flag.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            String serializedObject = new String(Base64.encode(
                    byteArrayOutputStream.toByteArray(), Base64.DEFAULT));

            objectOutputStream.close();
            return serializedObject;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将序列化的 Base64 字符串反序列化为对象
     *
     * @param objectString
     * @return
     */
    public static Object deserializeFromBase64(String objectString) {
        // Decoding happens before the try block, so malformed Base64 throws
        // IllegalArgumentException to the caller, while any failure while reading the object, such
        // as a missing class, returns null.
        byte[] mObjectBytes = Base64.decode(objectString.getBytes(),
                Base64.DEFAULT);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                mObjectBytes);

        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            Object returnedObject = objectInputStream.readObject();
            objectInputStream.close();

            return returnedObject;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Passes null for req, so no drop-off message is recorded.
     */
    public static boolean checkErrorcode(Context context, byte[] message, boolean isFirst, boolean isAutoStartTool, boolean isAccount, boolean isPurchase, boolean isAuth) {
        return checkErrorcode(context, message, isFirst, isAutoStartTool, isAccount, isPurchase, isAuth, null);
    }

    /**
     * Interprets the status byte at index 5 of a machine reply and returns true for success: codes
     * 0, 3 and 17 always pass, 1 passes for account requests, and 5 and 6 for authorization. Every
     * other outcome returns false, sets a drop-off message on req when one is given, and shows an
     * error dialog only when isAutoStartTool is set. The byte is signed, so values above 127
     * arrive negative and take the default branch.
     */
    public static boolean checkErrorcode(Context context, byte[] message, boolean isFirst, boolean isAutoStartTool, boolean isAccount, boolean isPurchase, boolean isAuth, StartMachineGAReq req) {
        if (message.length > 5) {
            Log.e("checkErrorcode", "checkErrorcode: data[5]==" + message[5]);

            // data[5] 为设备返回的状态码
            switch (message[5]) {
                case 0:
                case 3:
                case 17:
                    return true;
                case 1:
                    // Code 1 counts as success only for account requests; otherwise purchase flows
                    // get the purchase_fail wording and all others the connection wording.
                    if (isAccount) return true;
                    else {
                        if (isAutoStartTool)
                            TipDialog.Companion.onShow(context, 1
                                    , isPurchase ? context.getString(R.string.purchase_fail) : context.getString(R.string.err_cannot_connect_title),
                                    isPurchase ? context.getString(R.string.please_try_again) : context.getString(R.string.err_try_again),
                                    context.getString(R.string.dialog_ok),
                                    null,
                                    null,
                                    null);
                        if (req != null) req.setDropOffMessage("bluetooth response error");
                        return false;
                    }
                case 2:
                    if (isAutoStartTool)
                        TipDialog.Companion.onShow(context, 1
                                , isPurchase ? context.getString(R.string.purchase_fail) : context.getString(R.string.err_cannot_connect_title),
                                isPurchase ? context.getString(R.string.please_try_again) : context.getString(R.string.err_try_again),
                                context.getString(R.string.dialog_ok),
                                null,
                                null,
                                null);
                    if (req != null) req.setDropOffMessage("bluetooth response error");
                    return false;
                case 4:
                    // Code 4 on a first attempt fails without a dialog; later attempts show the
                    // dialog and record a timeout instead of an error.
                    if (isFirst) {
                        if (req != null) req.setDropOffMessage("bluetooth response error");

                        return false;
                    }

                    if (isAutoStartTool)
                        TipDialog.Companion.onShow(context, 1
                                , isPurchase ? context.getString(R.string.purchase_fail) : context.getString(R.string.err_cannot_connect_title),
                                isPurchase ? context.getString(R.string.please_try_again) : context.getString(R.string.err_try_again),
                                context.getString(R.string.dialog_ok),
                                null,
                                null,
                                null);

                    if (req != null) req.setDropOffMessage("bluetooth response timeout");
                    return false;
                case 5:
                case 6:
                    // Codes 5 and 6 pass for authorization requests; otherwise they show the
                    // insufficient balance dialog whatever isPurchase says.
                    if (isAuth) return true;
                    else {
                        if (isAutoStartTool)
                            TipDialog.Companion.onShow(context, 1
                                    , context.getString(R.string.insufficient_balance_title),
                                    context.getString(R.string.insufficient_balance_msg),
                                    context.getString(R.string.dialog_ok),
                                    null,
                                    null,
                                    null);
                        if (req != null) req.setDropOffMessage("bluetooth response error");
                        return false;
                    }
                default:
                    // Unknown codes follow the same first-attempt rule as code 4, but always
                    // record an error, never a timeout.
                    if (isFirst) {
                        if (req != null) req.setDropOffMessage("bluetooth response error");
                        return false;
                    } else {
                        if (isAutoStartTool)
                            TipDialog.Companion.onShow(context, 1
                                    , isPurchase ? context.getString(R.string.purchase_fail) : context.getString(R.string.err_cannot_connect_title),
                                    isPurchase ? context.getString(R.string.please_try_again) : context.getString(R.string.err_try_again),
                                    context.getString(R.string.dialog_ok),
                                    null,
                                    null,
                                    null);
                        if (req != null) req.setDropOffMessage("bluetooth response error");
                        return false;
                    }
            }
        }
        // Reached only when the reply has five bytes or fewer and so holds no status byte; no
        // dialog is shown.
        if (req != null) req.setDropOffMessage("bluetooth response error");
        return false;
    }

    /**
     * Uses the focused view's window token; with no focused view nothing is hidden.
     */
    public static void hideSoftInput(@NonNull Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideSoftInput(activity, view);
        }
    }

    public static void hideSoftInput(@NonNull Activity activity, @NonNull View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service is treated as nothing to hide.
        if (inputMethodManager == null) return;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null context gives false; otherwise both the system accessibility switch and at least one
     * spoken-feedback service must be active.
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean accessibilityEnabled = am.isEnabled();
        boolean serviceEnabled = isAccessibilityServiceRunning(context);
        return accessibilityEnabled && serviceEnabled;
    }

    /**
     * Finds installed services that declare the spoken-feedback category. From Android 8.0 each is
     * looked up by its package/class name in the secure settings list of enabled services;
     * earlier, one counts when any running service belongs to its package. Results are ORed, so a
     * single match is enough, and finding no such services gives false.
     */
    public static boolean isAccessibilityServiceRunning(Context context) {
        boolean result = false;

        Intent accService = new Intent("android.accessibilityservice.AccessibilityService");
        accService.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> accFeedBackServiceInfos = pm.queryIntentServices(accService, 0);

        if (accFeedBackServiceInfos != null && accFeedBackServiceInfos.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (ResolveInfo info : accFeedBackServiceInfos) {
                    String serviceName = info.serviceInfo.packageName + "/" + info.serviceInfo.name;
                    boolean isAccServiceEnabled = isAccessibilityServiceEnabled(context, serviceName);
                    result |= isAccServiceEnabled;
                }
            } else {
                List<String> runningServices = new ArrayList<>();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for every running service the system will report.
                for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
                    runningServices.add(service.service.getPackageName());
                }

                for (ResolveInfo info : accFeedBackServiceInfos) {
                    boolean isAccServiceRunning = runningServices.contains(info.serviceInfo.packageName);
                    result |= isAccServiceRunning;
                }
            }
        }

        return result;
    }

    /**
     * The setting is a colon-separated list such as pkg/cls:pkg2/cls2; each entry is compared
     * without regard to case, and a missing setting gives false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String accessibilityService) {
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            stringColonSplitter.setString(settingValue);
            while (stringColonSplitter.hasNext()) {
                String enabledService = stringColonSplitter.next();
                if (enabledService.equalsIgnoreCase(accessibilityService)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * requestCode selects the code for startResolutionForResult: 0 gives 333, 1 gives 334 and
     * 1100 gives 336. The activity's onActivityResult must expect those codes. Any other requestCode
     * shows no dialog, and nothing happens here when the settings are already satisfied.
     */
    public static void displayLocationSettingRequest(Context context, Activity activity, int requestCode) {
        // A new client is built and connected on each call and disconnected in the result
        // callback, so nothing is held between calls.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).
                addApi(LocationServices.API).build();
        googleApiClient.connect();

        // High accuracy with a 10 s interval and a 5 s fastest interval is what gets checked
        // against the device settings; no location updates are requested here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // All location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            // Ask to turn on GPS automatically
                            if (requestCode == 0) status.startResolutionForResult(activity,
                                    333);
                            else if (requestCode == 1) status.startResolutionForResult(activity,
                                    334);
                            else if (requestCode == 1100) status.startResolutionForResult(activity,
                                    336);

                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Maps only the first character of a status string: '7' is Available, '0' to '4' In Use, '5'
     * Finished and anything else Out of Order, so "52" gives Finished. An empty string throws
     * StringIndexOutOfBoundsException.
     */
    static public String machineStatusMap(String str) {
        String value = "Out of Order";
        switch (str.charAt(0)) {
            case '7':
                value = "Available";
                break;
            case '1':
            case '0':
            case '2':
            case '3':
            case '4':
                value = "In Use";
                break;
            case '5':
                value = "Finished";
                break;
            default:
                value = "Out of Order";
                break;
        }
        return value;
    }

    /**
     * Returns the manifest version name, or "1.0" when the package lookup fails.
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    /**
     * Big-endian value of the first two bytes: {0x01, 0x2C} gives 256 + 44 = 300. Only the low
     * byte is masked, so a first byte of 0x80 or above sign-extends and the result is negative.
     */
    public static int twoBytesToInt(byte[] inData) {
        return (inData[0] << 8) | (inData[1] & 0xff);
    }

    /**
     * Reads the two-byte big-endian length at indexes 1 and 2, just after the start byte that
     * packetFormater writes: {0x02, 0x00, 0x10} gives 16.
     */
    public static int getLengthFromToken(byte[] token) {
        return (token[1] << 8) | (token[2] & 0xff);
    }

    /**
     * Turns a signed byte into the range 0 to 255, e.g. (byte) 0xF0 gives 240 instead of -16.
     */
    public static int byteToInt(byte b) {
        //转为无符号整数
        return b & 0xFF;
    }

    /**
     * Formats an amount in cents for display, with the style chosen by app flavor through AppDict.
     * In the default style "1234" gives 12.34 with the currency sign before it, or after it when
     * the language is fr. Text that is not a whole number skips formatting and just gets the sign
     * attached.
     */
    public static String toCurrency(String str) {
        try {
            long cents = Long.valueOf(str);
            String value = "";

            // This flavor shows the raw value with no decimal point, so 1234 stays 1234.
            if (AppDict.isPILIP()) {
                return appContext.getResources().getString(R.string.currency_sign) + cents;
            } else if (AppDict.isCleanPay() || AppDict.isLatinAmerica()) {
                // Whole-unit amounts drop the decimals unless the vendor setting asks for them;
                // separators then go in every three digits from the right, and each insert
                // lengthens the string, so the next offset is four larger. Example with a comma
                // separator: 123456700 cents gives 1234567, then 1234,567, then 1,234,567. The
                // minus checks keep a separator from landing right after a leading sign, as in
                // -123.
                if ((cents % 100 == 0) && !VendorDisplayUtil.INSTANCE.retrieveDecimalPointDisplay()) {
                    BigDecimal amount = new BigDecimal((cents / 100));
                    StringBuilder ss = new StringBuilder(amount.toString());

                    if (ss.length() > 3 && (ss.length() != 4 || !ss.substring(0, 1).equals("-"))) {
                        ss = ss.insert(ss.length() - 3, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                    }

                    if (ss.length() > 7 && (ss.length() != 8 || !ss.substring(0, 1).equals("-"))) {
                        ss = ss.insert(ss.length() - 7, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                    }

                    if (ss.length() > 11 && (ss.length() != 12 || !ss.substring(0, 1).equals("-"))) {
                        ss = ss.insert(ss.length() - 11, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                    }

                    String amountText = ss.toString();
                    if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        return amountText + VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol();
                    }
                    return VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol() + amountText;
                } else {
                    // Amounts with cents keep two decimals, so the offsets start at six to step
                    // over the decimal part: 123456 cents gives 1234.56, then 1,234.56.
                    BigDecimal amount = new BigDecimal(cents).movePointLeft(2);
                    StringBuilder ss = new StringBuilder(amount.toString());

                    if (ss.length() > 6 && (ss.length() != 7 || !ss.substring(0, 1).equals("-"))) {
                        ss = ss.insert(ss.length() - 6, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                    }

                    if (ss.length() > 10 && (ss.length() != 11 || !ss.substring(0, 1).equals("-"))) {
                        ss = ss.insert(ss.length() - 10, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                    }

                    if (ss.length() > 14 && (ss.length() != 15 || !ss.substring(0, 1).equals("-"))) {
                        ss = ss.insert(ss.length() - 14, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                    }

                    String amountText = ss.toString();
                    if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        return amountText + VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol();
                    }
                    return VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol() + amountText;
                }
            } else if (AppDict.isUWash()) {
                if ("".equals(cents))
                    return appContext.getResources().getString(R.string.currency_sign) + "0.00";
                else {
                    BigDecimal amount = new BigDecimal(cents).movePointRight(2);
                    StringBuilder ss = new StringBuilder(amount.toString());

                    if (ss.length() > 3) {
                        ss = ss.insert(ss.length() - 3, ".");
                    }

                    if (ss.length() > 7) {
                        ss = ss.insert(ss.length() - 7, ".");
                    }

                    return appContext.getResources().getString(R.string.currency_sign) + " " + ss.toString();
                }
            }

            // Default style: two decimals from movePointLeft, e.g. 5 gives 0.05 and -250 gives
            // -2.50.
            value = new BigDecimal(cents).movePointLeft(2).toString();

            if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                value += appContext.getResources().getString(R.string.currency_sign);
            else
                value = appContext.getResources().getString(R.string.currency_sign) + value;

            return value;
        } catch (NumberFormatException e) {
            // The unparsed input is returned with the sign attached on the side the language calls
            // for.
            if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                str += appContext.getResources().getString(R.string.currency_sign);
            else
                str = appContext.getResources().getString(R.string.currency_sign) + str;
            return str;
        }
    }

    /**
     * String counterpart of toCurrency: the input is a cents amount as text, and an empty string
     * gives a zero amount in the flavor's style. Outside the PILIP flavor, non-numeric text throws
     * NumberFormatException from BigDecimal or Integer.parseInt instead of being passed through.
     */
    public static String formatMoney(String str) {
        if (AppDict.isPILIP()) {
            if ("".equals(str)) {
                if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                    return "0" + appContext.getResources().getString(R.string.currency_sign);
                } else {
                    return appContext.getResources().getString(R.string.currency_sign) + "0";
                }
            } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                return str + appContext.getResources().getString(R.string.currency_sign);
            } else {
                return appContext.getResources().getString(R.string.currency_sign) + str;
            }
        } else if (AppDict.isCleanPay() || AppDict.isLatinAmerica()) {
            Log.e("formatMoney", "1formatMoney: " + str);
            Log.e("formatMoney", "1formatMoney: " + str);
            if ("".equals(str)) {
                if (!VendorDisplayUtil.INSTANCE.retrieveDecimalPointDisplay()) {
                    if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                        return "0" + VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol();
                    }
                    return VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol() + "0";
                }
                if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                    return "0.00" + VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol();
                }
                return VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol() + "0.00";
            } else if (isModuloZero(str) && !VendorDisplayUtil.INSTANCE.retrieveDecimalPointDisplay()) {
                Log.e("formatMoney", "1formatMoney: " + str);
                Log.e("formatMoney", "formatMoney: " + VendorDisplayUtil.INSTANCE.retrieveDecimalPointDisplay());
                BigDecimal amount = new BigDecimal(Integer.parseInt(str) / 100);
                StringBuilder ss = new StringBuilder(amount.toString());

                if (ss.length() > 3 && (ss.length() != 4 || !ss.substring(0, 1).equals("-"))) {
                    ss = ss.insert(ss.length() - 3, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                }

                if (ss.length() > 7 && (ss.length() != 8 || !ss.substring(0, 1).equals("-"))) {
                    ss = ss.insert(ss.length() - 7, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                }

                if (ss.length() > 11 && (ss.length() != 12 || !ss.substring(0, 1).equals("-"))) {
                    ss = ss.insert(ss.length() - 11, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                }

                String amountText = ss.toString();

                if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                    return amountText + VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol();
                }
                return VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol() + amountText;
            } else {
                Log.e("formatMoney", "formatMoney: " + VendorDisplayUtil.INSTANCE.retrieveDecimalPointDisplay());
                Log.e("formatMoney", "2formatMoney: " + str);
                // Same separator steps as the decimal path of toCurrency: "123456789" gives
                // 1234567.89, then 1234,567.89, then 1,234,567.89.
                BigDecimal amount = new BigDecimal(str).movePointLeft(2);
                StringBuilder ss = new StringBuilder(amount.toString());

                if (ss.length() > 6 && (ss.length() != 7 || !ss.substring(0, 1).equals("-"))) {
                    ss = ss.insert(ss.length() - 6, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                }

                if (ss.length() > 10 && (ss.length() != 11 || !ss.substring(0, 1).equals("-"))) {
                    ss = ss.insert(ss.length() - 10, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                }

                if (ss.length() > 14 && (ss.length() != 15 || !ss.substring(0, 1).equals("-"))) {
                    ss = ss.insert(ss.length() - 14, VendorDisplayUtil.INSTANCE.retrieveThousandSeparator());
                }

                String amountText = ss.toString();
                if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                    return amountText + VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol();
                }
                return VendorDisplayUtil.INSTANCE.retrieveCurrencySymbol() + amountText;
            }
        } else {
            if (AppDict.isUWash()) {
                if ("".equals(str)) {
                    if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                        return "0.00" + appContext.getResources().getString(R.string.currency_sign);
                    return appContext.getResources().getString(R.string.currency_sign) + "0.00";
                } else {
                    BigDecimal amount = new BigDecimal(str).movePointRight(2);
                    StringBuilder ss = new StringBuilder(amount.toString());

                    if (ss.length() > 3) {
                        ss = ss.insert(ss.length() - 3, ".");
                    }

                    if (ss.length() > 7) {
                        ss = ss.insert(ss.length() - 7, ".");
                    }

                    return appContext.getResources().getString(R.string.currency_sign) + " " + ss.toString();
                }
            }

            // Default style: "" gives 0.00 and "7" gives 0.07, with the sign placed according to
            // the language.
            if ("".equals(str)) {
                if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                    return "0.00" + appContext.getResources().getString(R.string.currency_sign);
                return appContext.getResources().getString(R.string.currency_sign) + "0.00";
            } else
                str = new BigDecimal(str).movePointLeft(2).toString();

            if (AppConfig.CURRENT_LANGUAGE.equals("fr"))
                str += appContext.getResources().getString(R.string.currency_sign);
            else
                str = appContext.getResources().getString(R.string.currency_sign) + str;

            return str;
        }
    }

    /**
     * Cuts everything from the first dot, so "12.99" gives "12"; the parse also drops leading
     * zeros and a plus sign, so "007" gives "7". Null or empty gives "", and non-numeric text
     * throws NumberFormatException.
     */
    public static String formatTouchBalance(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        if (str.contains(".")) {
            str = str.substring(0, str.indexOf("."));
        }

        int whole = Integer.parseInt(str);

        return "" + whole;
    }

    /**
     * Reads a Retrofit error body as JSON and prefers its message field over its error field; the
     * result is null when neither is present or both are JSON null, and "" when the body is
     * missing or is not JSON. errorBody().string() consumes the body, so it cannot be read again
     * afterwards.
     */
    public static String getErrorFromResponse(retrofit2.Response response) {
        String errormesg = null;
        try {
            String str_errorbody = response.errorBody().string();
            JSONObject errorJson = new JSONObject(str_errorbody);
            if (errorJson.has("message") && !errorJson.isNull("message")) {
                errormesg = errorJson.getString("message");
            } else if (errorJson.has("error") && !errorJson.isNull("error")) {
                errormesg = errorJson.getString("error");
            }
        } catch (Exception e) {
            return "";
        }

        return errormesg;
    }

    /**
     * NO_WRAP keeps the output on one line; the bytes come from the platform default charset.
     */
    public static String encode64String(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);//encode
    }

    /**
     * Reads an asset file line by line and joins the lines with no newline between them; a missing
     * asset is logged and whatever was read, possibly nothing, is returned.
     */
    public static String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(appContext.getAssets().open(fileName)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * The first byte is a divisor for the rest: with 9 bytes and a first byte of 2, (9 - 1) / 2 =
     * 4 bytes are copied from index 1 and returned as hex. A first byte of 0 throws
     * ArithmeticException.
     */
    public static String getMyTFromTs(byte[] inputdata) {
        int splitNumber = byteToInt(inputdata[0]);
        byte[] myTAddressByte = new byte[(inputdata.length - 1) / splitNumber];
        System.arraycopy(inputdata, 1, myTAddressByte, 0, myTAddressByte.length);
        return ByteUtils.byteArrayToHexString(myTAddressByte);
    }

    /**
     * Removes every dot and parses what is left, so "12.50" gives 1250 but "12.5" gives 125; null
     * or empty gives 0, and other non-digit text throws NumberFormatException.
     */
    public static Long getNumberFromString(String str) {
        Long orgPrice = 0l;
        if (!TextUtils.isEmpty(str)) {
            String value = str.replace(".", "");
            orgPrice = Long.parseLong(value);
        }
        return orgPrice;
    }

    /**
     * Frames a payload as STX 0x02, a two-byte big-endian length, the payload, an LRC byte and ETX
     * 0x03, so a 3-byte payload yields 8 bytes. The LRC input holds the two length bytes and the
     * payload, followed by two zero bytes, since getCRC is sized payload + 4; null input gives
     * null.
     */
    public static byte[] packetFormater(byte[] response) {
        if (response == null) {
            return null;
        } else {
            int response_packet_length = response.length + 5;
            byte[] response_packet = new byte[response_packet_length];
            int packet_length = response.length;
            System.out.println("input byte length: " + packet_length);
            byte[] getCRC = new byte[packet_length + 4];
            printByteAsHex(response);
            response_packet[0] = 2;           //stx
            // 65280 is 0xFF00, so only the low 16 bits of the length are sent, and longer payloads
            // wrap.
            response_packet[1] = (byte) ((65280 & packet_length) >> 8);
            response_packet[2] = (byte) (255 & packet_length);
            getCRC[0] = response_packet[1];    //get CRC
            getCRC[1] = response_packet[2];

            for (int i = 0; i < packet_length; ++i) {
                response_packet[i + 3] = response[i];
                getCRC[i + 2] = response_packet[i + 3];
            }
            response_packet[response_packet_length - 2] = ByteUtils.calculateLrc(getCRC);
            response_packet[response_packet_length - 1] = 3;
            return response_packet;
        }
    }

    /**
     * First two bytes as an unsigned big-endian number: {0x01, 0xF4} gives 500; fewer than two
     * bytes throws BufferUnderflowException.
     */
    public static String convertVendPrice(byte[] commandByte) {
        return String.valueOf(((ByteBuffer.wrap(commandByte)).getShort()) & 0xffff);
    }

    /**
     * Status byte 3 at index 5 is a code checkErrorcode also accepts as success; a reply shorter
     * than six bytes throws ArrayIndexOutOfBoundsException.
     */
    public static boolean priceMismached(byte[] response) {
        Log.e("priceMismached", "priceMismached: " + response[5]);
        return response[5] == 3;
    }

    /**
     * Null or empty input gives "0". With isShort, bytes 6 and 7 are read as a signed
     * little-endian short and shown with two decimals, e.g. 0xE8 0x03 gives 1000 and then 10.00;
     * four bytes are copied first, so the array must still reach index 9. Otherwise bytes 6 to 9
     * form a little-endian int, e.g. 0x10 0x27 0x00 0x00 gives 10000, and arrays shorter than ten
     * bytes give "0".
     */
    public static String getBalanceFromValue(byte[] value, boolean isShort) {
        if (value == null || value.length == 0) {
            return "0";
        }
        byte[] balanceBytes = new byte[4];
        if (isShort) {
            for (int i = 0; i < 4; i++) {
                balanceBytes[i] = value[6 + i];
            }
            ByteBuffer buffer = ByteBuffer.wrap(balanceBytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short balance = buffer.getShort();
            return new BigDecimal(balance).movePointLeft(2).toString();
        }
        if (value.length < 10) {
            return "0";
        }
        // 小端序 4 字节
        return String.valueOf(((value[9] & 0xff) << 24) + ((value[8] & 0xff) << 16)
                + ((value[7] & 0xff) << 8) + (value[6] & 0xff));
    }

    /**
     * Bytes 6 and 7 as an unsigned big-endian price, e.g. 0x01 0x2C gives 300; the array must hold
     * at least eight bytes.
     */
    public static String getPriceFromValue(byte[] value) {
        if (value == null) {
            return "0";
        }
        byte[] priceBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            priceBytes[i] = value[i + 6];
        }
        return String.valueOf(ByteBuffer.wrap(priceBytes).getShort() & 0xffff);
    }

    /**
     * Same read at any offset, returning "0" when fewer than two bytes remain from it.
     */
    public static String getPriceFromValue(byte[] value, int offset) {
        if (value == null) {
            return "0";
        }
        byte[] priceBytes = new byte[2];
        if (value.length < offset + 2) {
            return "0";
        }
        for (int i = 0; i < 2; i++) {
            priceBytes[i] = value[offset + i];
        }
        return String.valueOf(ByteBuffer.wrap(priceBytes).getShort() & 0xffff);
    }

    /**
     * Paths are joined by plain concatenation, so parentPath must end with a separator or filePath
     * must start with one. The file is created if absent, then overwritten from the start with the
     * content in the platform default charset; failures are only logged.
     */
    public static void writeStringToFile(String content, String parentPath, String filePath) {
        //自定义文件路径
        try {
            File parent = new File(parentPath);
            if (!parent.exists()) {
                parent.mkdirs();
            }

            File file = new File(parentPath + filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String strFilePath = parentPath + filePath;
        FileOutputStream fos = null;

        try {
            File file = new File(strFilePath);
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读取
    public static String readStringFromFile(String parentPath, String filePath) {
        // Returns "" when the file is missing or unreadable, since the exception is logged and the
        // empty buffer is then converted; bytes are decoded with the platform default charset.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            byte[] buffer = new byte[1024];
            File file = new File(parentPath + filePath);
            fis = new FileInputStream(file);

            int len;
            while ((len = fis.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Big-endian int from four bytes at offset: {0x00, 0x00, 0x01, 0x00} gives 256; src must hold
     * at least offset + 4 bytes.
     */
    public static int bytesToInt(byte[] src, int offset) {
        return (((src[offset] & 0xFF) << 24)
                | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8)
                | (src[offset + 3] & 0xFF));
    }

    /**
     * True for wallet settings "1" and "7" only.
     */
    public static boolean isProgress_BlueToothReturn() {
        if (Utils.isKiosoftWallet()) {
            return true;
        } else if ("7".equals(AppConfig.APP_SETTING_WALLET)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wallet setting "1" is the one ChangeBalanceEn treats as the credit-plus-bonus wallet.
     */
    public static boolean isKiosoftWallet() {
        if ("1".equals(AppConfig.APP_SETTING_WALLET)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the part of total not covered by coin credit into points, rounding to nearest and
     * never returning less than 1 while anything is owed. Total 550 and coinCredit 50 at redeem
     * rate 10 give 5.00 × 10 = 50; total 101 and coinCredit 100 give 0.1, which rounds to 0 and is
     * raised to 1. Credit at or above total gives 0.
     */
    public static int formatPoints(int total, int coinCredit) {
        if (coinCredit >= total) return 0;

        double calc = ((total - coinCredit) / 100.0) * AppConfig.accountPointsInfo.getRedeem_points();

        int value;

        if (Math.round(calc) > 1) {
            value = (int) Math.round(calc);
        } else {
            value = 1;
        }

        Log.e("formatPoints", "formatPoints: " + value);
        return value;
    }

    public static boolean checkDatetime() {
        return true;
    }

    /**
     * Uses a 24-hour clock with the device's default time zone and locale.
     */
    public static String getCurrentTimeASyyyyMMdd_HHmmss() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis()); // 获取当前时间
        return simpleDateFormat.format(date);
    }

    /**
     * Classifies the active network as "WiFi", "Mobile" or "Unknown"; other transports such as
     * Ethernet, and having no active network, give "Unknown". Android 6.0 and later use network
     * capabilities, earlier versions the legacy network type.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return "Unknown";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities == null) {
                return "Unknown";
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WiFi";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "Mobile";
            }
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return "Unknown";
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Mobile";
            }
        }
        return "Unknown";
    }

    /**
     * Reports the default display's pixel size from getMetrics as width x height, e.g.
     * "1080x2160".
     */
    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return "Unknown";
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        return width + "x" + height;
    }

    public static Boolean getSuitableversion(String currentVersion, String targetVersion) {
        String[] current = currentVersion.split("\\.");
        String[] target = targetVersion.split("\\.");
        if (current.length >= 3 && target.length >= 3) {
            Log.e("getSuitableversion", "getSuitableversion: " + current.length + "==" + target.length);
            if (Integer.parseInt(current[0]) > Integer.parseInt(target[0])) {
                return Boolean.FALSE;
            }
            if (Integer.parseInt(current[0]) < Integer.parseInt(target[0])) {
                return Boolean.TRUE;
            }
            if (Integer.parseInt(current[1]) > Integer.parseInt(target[1])) {
                return Boolean.FALSE;
            }
            if (Integer.parseInt(current[1]) < Integer.parseInt(target[1])) {
                return Boolean.TRUE;
            }
            if (Integer.parseInt(current[2]) > Integer.parseInt(target[2])) {
                return Boolean.FALSE;
            }
            if (Integer.parseInt(current[2]) < Integer.parseInt(target[2])) {
                return Boolean.TRUE;
            }
            // 第四段仅在两者都存在时比较
            if (current.length > 3 && target.length > 3) {
                if (Integer.parseInt(current[3]) > Integer.parseInt(target[3])) {
                    return Boolean.FALSE;
                }
                if (Integer.parseInt(current[3]) < Integer.parseInt(target[3])) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * True when latestVersion is newer in major, minor or patch, e.g. "2.0.5" against "2.1.0"
     * gives true and equal versions give false. Parts beyond the third are ignored, and fewer than
     * three parts throw ArrayIndexOutOfBoundsException.
     */
    public static boolean updateRequired(String currentVersion, String latestVersion) {
        String[] current = currentVersion.split("\\.");
        String[] latest = latestVersion.split("\\.");
        int currentMajor = Integer.valueOf(current[0]);
        int currentMinor = Integer.valueOf(current[1]);
        int currentPatch = Integer.valueOf(current[2]);
        int latestMajor = Integer.valueOf(latest[0]);
        int latestMinor = Integer.valueOf(latest[1]);
        int latestPatch = Integer.valueOf(latest[2]);
        if (currentMajor < latestMajor) {
            return true;
        }
        if (currentMajor == latestMajor) {
            if (currentMinor < latestMinor) {
                return true;
            }
            if (currentMinor == latestMinor && currentPatch < latestPatch) {
                return true;
            }
        }
        return false;
    }

    public static long getCurrentGMTtimestamp() {
        //获取当前时间
        Date now = new Date();

        //当前本地时间转化为UTC/GMT时间
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = now.getTime();
        calendar.setTimeInMillis(currentTimeMillis);
        // Epoch milliseconds do not depend on the time zone, so the local time already is the
        // GMT timestamp; no zone or DST offset is taken off.
        Date gmtDate = new Date(calendar.getTimeInMillis());

        return gmtDate.getTime();
    }

    /**
     * Round trip through text: formats now in GMT, rebuilds it as an ISO-style string and parses
     * it back, giving 0 when the parse fails.
     */
    public static long getCurrentGMTtimestamp2() {
        long mGMTime = 0;

        SimpleDateFormat mFormalTime = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");  //格式化标准时间
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");  //格式化当前系统日期
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));   //设置时区
        mFormalTime.setTimeZone(TimeZone.getTimeZone("gmt"));
        String mTime = sdf.format(new Date());   //获取当前时区时间
        String[] timeArray = mTime.split(" ");

        if (timeArray.length > 1) {
            String mStrGmtTime = timeArray[0] + "T" + timeArray[1] + ".000Z";

            try {
                // The quoted 'Z' is literal text, not a zone, so mFormalTime is set to GMT, the
                // zone the string was formatted in. The ".000" suffix always truncates the result
                // to whole seconds.
                Date date = mFormalTime.parse(mStrGmtTime);

                mGMTime = date.getTime();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mGMTime;
    }

    /**
     * Replaces the accented letters ú and í with plain u and i in the app name; other accented
     * letters are kept.
     */
    public static String getAppName(Context context) {
        return context.getString(R.string.app_name).replaceAll("ú", "u").replaceAll("í", "i");
    }

    /**
     * Maps the installed package name to a fixed vendor id string by exact, case-sensitive match;
     * unlisted packages give null, and several packages share the same id.
     */
    public static String getVendorId() {
        String currentAppId = AppUtils.getPackageName(AppUtils.getAppContext());

        if (currentAppId.equals("com.tti.hwashmobile")) {
            return "99221";
        } else if (currentAppId.equals("com.tti.kiosoftals")) {
            return "56420";
        } else if (currentAppId.equals("com.kiosoft.scheffres")) {
            return "20705";
        } else if (currentAppId.equals("com.kiosoft.piercepay")) {
            return "87094";
        } else if (currentAppId.equals("com.kiosoft.twpay")) {
            return "96819";
        } else if (currentAppId.equals("com.tti.avspincycle")) {
            return "42000";
        } else if (currentAppId.equals("com.kiosoft.laundryvalue")) {
            return "47888";
        } else if (currentAppId.equals("com.kiosoft.cleancash")) {
            return "33916";
        } else if (currentAppId.equals("com.tti.kiosofthercules")) {
            return "33333";
        } else if (currentAppId.equals("com.tti.dadson")) {
            return "99001";
        } else if (currentAppId.equals("com.tti.ceclaundrypay")) {
            return "75234";
        } else if (currentAppId.equals("com.kiosoft.clothesline")) {
            return "21230";
        } else if (currentAppId.equals("com.tti.nallaundrypay")) {
            return "15206";
        } else if (currentAppId.equals("com.tti.nwlaundrypay")) {
            return "37210";
        } else if (currentAppId.equals("com.tti.ezspincycle")) {
            return "63970";
        } else if (currentAppId.equals("com.tti.centralpay")) {
            return "72176";
        } else if (currentAppId.equals("com.tti.acelaundry")) {
            return "83085";
        } else if (currentAppId.equals("com.kiosoft.clotheslinecampus")) {
            return "21230";
        } else if (currentAppId.equals("com.tti.calecocampus")) {
            return "19380";
        } else if (currentAppId.equals("com.kiosoft.touchnetcp")) {
            return "60148";
        } else if (currentAppId.equals("com.kiosoft.coinmeter")) {
            return "97219";
        } else if (currentAppId.equals("com.kiosoft.washlava")) {
            return "87519";
        } else if (currentAppId.equals("com.kiosoft.washlavacampus")) {
            return "87519";
        } else if (currentAppId.equals("com.kiosoft.laundryleasing")) {
            return "87393";
        } else if (currentAppId.equals("com.kiosoft.aaxonpay")) {
            return "33309";
        } else if (currentAppId.equals("com.tti.caleco")) {
            return "19380";
        } else if (currentAppId.equals("com.tti.aadvantage")) {
            return "75042";
        } else if (currentAppId.equals("com.kiosoft.tlc")) {
            return "31603";
        } else if (currentAppId.equals("com.coinamatic.cpmobile")) {
            return "57844";
        } else if (currentAppId.equals("com.tti.washcopay")) {
            return "33916";
        } else if (currentAppId.equals("com.kiosoft.uwash")) {
            return "91220";
        } else if (currentAppId.equals("com.kiosoft.sudkick")) {
            return "23230";
        } else if (currentAppId.equals("com.tti.kiosoftbds")) {
            return "55120";
        } else if (currentAppId.equals("com.kiosoft.monster")) {
            return "75042";
        } else if (currentAppId.equals("com.tti.familypridepay")) {
            return "60148";
        } else if (currentAppId.equals("com.kiosoft.prontopaychile")) {
            return "81008";
        } else if (currentAppId.equals("com.kiosoft.prontopayperu")) {
            return "81009";
        } else if (currentAppId.equals("com.kiosoft.prontopaycolombia")) {
            return "87287";
        } else if (currentAppId.equals("com.kiosoft.mayalavpay")) {
            return "87472";
        } else if (currentAppId.equals("com.kiosoft.activpay")) {
            return "87471";
        } else if (currentAppId.equals("com.kiosoft.lavaya")) {
            return "80010";
        } else if (currentAppId.equals("com.tti.livelaughlaundry")) {
            return "11550";
        }

        return null;
    }

    /**
     * Prints lower-case hex pairs, each followed by a space, to standard output, e.g. {0x02,
     * (byte) 0xFF} prints "02 ff ".
     */
    public static void printByteAsHex(byte... bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = bytes[i];
            stringBuilder.append(String.format("%02x ", Byte.valueOf(b)));
        }
        System.out.println(stringBuilder.toString());
    }

    /**
     * Same output, prefixed with the label and a colon.
     */
    public static void printByteAsHex(byte[] bytes, String label) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = bytes[i];
            stringBuilder.append(String.format("%02x ", Byte.valueOf(b)));
        }
        System.out.println(label + ": " + stringBuilder.toString());
    }

    /**
     * Drops the first eight bytes and returns a copy of the rest; input shorter than eight bytes
     * throws NegativeArraySizeException.
     */
    public static byte[] packVerify(byte[] data) {
        byte[] value = new byte[data.length - 8];    //去掉前8个字节
        System.arraycopy(data, 8, value, 0, value.length);    //数据拷贝
        return value;
    }

    /**
     * Accepts an optional leading minus, digits, and an optional dot followed by digits: "-12.5"
     * matches, while "+1", "1." and ".5" do not. The pattern is compiled anew on every call.
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        return pattern.matcher(str).matches();   //检查是否匹配
    }

    /**
     * Builds a command frame: STX, a two-byte length equal to the data length + 2 for the command
     * bytes, the first two bytes of command, the data, an LRC and ETX. Example: 4 data bytes with
     * command "AB" give length 6 and an 11-byte frame, with the LRC covering the 8 bytes from the
     * length through the data. command must encode to at least two bytes, and null data sends the
     * command alone.
     */
    public static byte[] packetFormater(@Nullable byte[] data, String command) {
        byte[] data_packet;
        int data_packet_length = 7;

        int length = 0;

        if (data != null) {
            length = data.length;
            data_packet_length += data.length;
        }

        data_packet = new byte[data_packet_length];

        byte[] data_crc_asci = new byte[length + 4];
        data_packet[0] = 0x02;                  //stx
        data_packet[1] = data_crc_asci[0] = (byte) ((((length + 2) & 0xff00) >> 8) & 0xff);           //数据长度
        data_packet[2] = data_crc_asci[1] = (byte) ((length + 2) & 0xff);

        byte[] command_byte = command.getBytes();
        data_crc_asci[2] = data_packet[3] = command_byte[0];
        data_crc_asci[3] = data_packet[4] = command_byte[1];
        for (int i = 0; i < length; i++) {
            data_packet[i + 5] = data[i];           //数据拷贝
            data_crc_asci[i + 4] = data_packet[i + 5];
        }

        data_packet[data_packet_length - 2] = ByteUtils.calculateLrc(data_crc_asci);      //lrc
        data_packet[data_packet_length - 1] = 0x03;     //etx
        return data_packet;
    }

    /**
     * Splits param into chunks of byteNum bytes: length 10 with byteNum 4 gives sub_packet_num 2
     * and carryBits 2, so three slices are made. Arrays.copyOfRange pads past the end with zeros,
     * which is why the last slice is then cut down to carryBits bytes, leaving 4, 4 and 2.
     */
    public static byte[][] divideBytes(byte[] param, int byteNum) {

        int sub_packet_num = param.length / byteNum;

        int carryBits = param.length % byteNum;

        byte[][] slice_data = new byte[(int) (Math.ceil(sub_packet_num) + 1)][byteNum];

        for (int i = 0, sliceBegin = 0; i < slice_data.length; i++) {
            slice_data[i] = Arrays.copyOfRange(param, sliceBegin, (sliceBegin + byteNum));
            sliceBegin += byteNum;
        }


        byte[] carryArray = new byte[carryBits];
        System.arraycopy(slice_data[slice_data.length-1],0,carryArray,0,carryBits);
        slice_data[slice_data.length-1] = carryArray;

        return slice_data;
    }

    /**
     * Despite its name, this stores content in the default MMKV instance under the key tokenList
     * rather than in a file, so MMKV must already be initialized; readStringFromFile() reads the
     * same key.
     */
    public static void writeStringToFile(String content) {
        MMKV kv = MMKV.defaultMMKV();

        kv.encode("tokenList", content);
    }

    /**
     * Returns the value stored under tokenList by the matching writer, or null when nothing has
     * been stored.
     */
    public static String readStringFromFile() {
        MMKV kv = MMKV.defaultMMKV();

        return kv.decodeString("tokenList");
    }
}
