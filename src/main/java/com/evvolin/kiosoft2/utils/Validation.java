/*
 * Checks an email against the platform's EMAIL_ADDRESS pattern. Null or empty input is rejected
 * before the pattern is tried.
 */
package com.evvolin.kiosoft2.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Validation {

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
