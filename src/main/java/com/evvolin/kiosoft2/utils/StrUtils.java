/*
 * String helpers for phone numbers and password rules. getPhoneNum strips formatting, and
 * getPhoneNumPH and formatUSAPhoneNumber build on it. The other helpers test or trim a single
 * string.
 */
package com.evvolin.kiosoft2.utils;

public class StrUtils {

    /** Strips the formatting a phone watcher adds: "(555) 123-4567" gives "5551234567". */
    public static String getPhoneNum(String phone) {
        return phone == null ? "" : phone.trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
    }

    /** Philippine numbers: drops a leading 63 country prefix or trunk 0, so "09171234567" gives "9171234567". */
    public static String getPhoneNumPH(String phone) {
        phone = getPhoneNum(phone);
        // The length test keeps a bare 63 prefix from cutting into a short local number:
        // "639171234567" gives "9171234567", while "6312" stays "6312".
        if (phone.startsWith("63") && phone.length() > 10) return phone.substring(2);
        return phone.startsWith("0") ? phone.substring(1) : phone;
    }

    public static boolean containsNumber(String s) {
        return s != null && s.matches(".*\\d.*");
    }

    /** Needs at least one character that is neither a letter nor a digit. */
    public static boolean isValidPassWord(String s) {
        // matches must cover the whole string, hence the .* on both sides: "abc123" fails and
        // "abc12!" passes.
        return s != null && s.matches(".*[^A-Za-z0-9].*");
    }

    /** "5551234567" gives "(555) 123-4567"; anything else comes back as it is ("" for null). */
    public static String formatUSAPhoneNumber(String phone) {
        String digits = getPhoneNum(phone);
        // Only exactly ten digits after stripping are reformatted. "555-123-4567" becomes "(555)
        // 123-4567", but an 11-digit number comes back unchanged.
        if (digits.length() != 10) return phone == null ? "" : phone;
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    public static String removeLeadingZeros(String s) {
        // The lookahead keeps the last character of a non-empty string: "007" gives "7" and "000"
        // gives "0".
        return s.replaceFirst("^0+(?=.)", "");
    }
}
