/*
 * Small conversions for reading BLE replies: hex and bytes, ASCII text, binary digits, two-decimal
 * amounts, and stripping a frame down to its body.
 */
package com.evvolin.kiosoft2.ble.uitl;

import com.evvolin.kiosoft2.ble.entity.GetVersionModel;
import com.evvolin.kiosoft2.ble.response.GVRes;
import com.evvolin.kiosoft2.utils.ByteUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Text helpers for BLE replies. */
public class StrUtils {

    public static boolean isAlphanumeric(String s) {
        // False for null and for the empty string, because + needs at least one character.
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    public static String byteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String byteToHexString(byte[] data) {
        return ByteUtils.byteArrayToHexString(data);
    }

    /** ASCII text with NUL padding removed. */
    public static String byteToStr(byte[] data) {
        // NUL bytes are removed anywhere in the text, not only at the end, and then outer
        // whitespace is trimmed.
        return new String(data, StandardCharsets.US_ASCII).replace("\0", "").trim();
    }

    public static byte[] hexStringToByteArray(String hex) {
        return ByteUtils.hexStringToByteArray(hex);
    }

    public static String hexToBinary(String hex) {
        // Leading zeros are lost: "0F" gives "1111", not "00001111".
        return new BigInteger(hex, 16).toString(2);
    }

    /** (1234, 100) gives "12.34". */
    public static String intSavesTwoDecimalPlaces(int value, int divisor) {
        // Rounds half up at two places, so (1235, 1000) gives "1.24"; a zero divisor throws
        // ArithmeticException.
        return new BigDecimal(value).divide(new BigDecimal(divisor), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Drops STX and the trailing LRC and ETX, leaving length(2), command(2) and the body. */
    public static byte[] unpackPacket(byte[] frame) {
        // A frame of n bytes gives n - 3 bytes; null or fewer than three bytes give an empty
        // array.
        return frame == null || frame.length < 3 ? new byte[]{} : Arrays.copyOfRange(frame, 1, frame.length - 2);
    }

    public static List<GetVersionModel> putDataToList(byte[] data) {
        return new GVRes().putDataToList(data);
    }
}
