/*
 * Keeps the Application passed to init and hands it out as the app-wide context. getAppContext and
 * getScreenWidth rely on init having run first: before it sApp is null and getScreenWidth throws.
 * The other helpers read package data from the Context they are given, or the current language
 * from AppConfig.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evvolin.kiosoft2.config.AppConfig;

public class AppUtils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Context getAppContext() {
        return sApp;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package name that cannot be found gives an empty version name rather than an
            // exception.
            return "";
        }
    }

    public static String getCurrentLanguage() {
        // If no language has been set, the result is "en".
        return AppConfig.CURRENT_LANGUAGE == null ? "en" : AppConfig.CURRENT_LANGUAGE;
    }

    public static int getScreenWidth() {
        return sApp.getResources().getDisplayMetrics().widthPixels;
    }
}
