/*
 * Reads and writes single booleans and strings in the private preference file share_data, opening
 * it through the given Context on every call. Writes use apply, so they return at once and reach
 * disk in the background. A read straight after a write already sees the new value.
 */
package com.evvolin.kiosoft2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Small flags and values kept apart from ConfigManager's preference file. */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
