/*
 * Converts between bytes and hex text, XORs frame bytes into an LRC check byte, and slices and
 * joins byte arrays. It also reads the capability flags of a VI reply. Every flag getter goes
 * through viFlag, which tests one bit of the byte at VI_FLAGS. viFlag returns false for a null or
 * too-short reply, so callers need not check the length first.
 */
package com.evvolin.kiosoft2.utils;

import java.util.Arrays;

/**
 * Byte helpers for BLE frames (STX, len(2), cmd(2), data, LRC, ETX).
 * VI reply capability flags: frame[10] bits 0..7 = new top-off, vending machine, pulse machine,
 * native balance, new pulse machine, reader update, RSA encryption, encryption 2.5; frame[9] = machine type.
 */
public class ByteUtils {

    /**
     * Index of the capability byte in a VI reply. The machine type sits just before it, at index
     * 9.
     */
    private static final int VI_FLAGS = 10;

    public static String byteArrayToHexString(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // b & 0xFF gives the unsigned value 0..255, so -1 prints as FF and every byte gives
            // exactly two upper-case digits.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Accepts "", either case and spaces; an odd count gets a leading zero. */
    public static byte[] hexStringToByteArray(String hex) {
        // Null gives an empty array, the same result as an empty string.
        if (hex == null) return new byte[]{};
        hex = hex.replace(" ", "");
        // Padding on the left keeps the value: "ABC" becomes "0ABC", which gives the bytes 0x0A
        // and 0xBC.
        if (hex.length() % 2 == 1) hex = "0" + hex;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair is parsed in base 16 and narrowed to a byte, so "FF" becomes -1. A
            // character that is not a hex digit throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** XOR of every byte given (length, command and data of a frame). */
    public static byte calculateLrc(byte[] data) {
        byte lrc = 0;
        // XOR ignores order: for the bytes 0x01, 0x02 and 0x03 the LRC is 0x00. An empty array
        // gives 0.
        for (byte b : data) lrc ^= b;
        return lrc;
    }

    public static byte subByteArrayForByte(byte[] data, int index) {
        return data[index];
    }

    public static byte[] subByteArray(byte[] data, int start, int end) {
        return Arrays.copyOfRange(data, start, end);
    }

    public static byte[] subByteArray(byte[] data, int start) {
        return Arrays.copyOfRange(data, start, data.length);
    }

    public static boolean byteArrayEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static byte[] joinByteArray(byte[]... parts) {
        int length = 0;
        // Null parts count as length zero and are skipped when copying, so joinByteArray(a, null,
        // b) is a followed by b.
        for (byte[] part : parts) length += part == null ? 0 : part.length;
        byte[] out = new byte[length];
        int pos = 0;
        for (byte[] part : parts) {
            if (part == null) continue;
            System.arraycopy(part, 0, out, pos, part.length);
            pos += part.length;
        }
        return out;
    }

    /** True for null, an empty array or an empty string. */
    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof byte[]) return ((byte[]) value).length == 0;
        return value instanceof CharSequence && ((CharSequence) value).length() == 0;
    }

    private static boolean viFlag(byte[] vi, int bit) {
        // Bit 0 is the lowest bit, so a flags byte of 0x05 sets new top-off and pulse machine. The
        // length test needs at least 11 bytes before index 10 is read.
        return vi != null && vi.length > VI_FLAGS && (vi[VI_FLAGS] & (1 << bit)) != 0;
    }

    public static boolean getSupportNewTopOff(byte[] vi) {
        return viFlag(vi, 0);
    }

    public static boolean getSupportVendingMachine(byte[] vi) {
        return viFlag(vi, 1);
    }

    public static boolean getSupportPulseMachine(byte[] vi) {
        return viFlag(vi, 2);
    }

    public static boolean getSupportNativeBalance(byte[] vi) {
        return viFlag(vi, 3);
    }

    public static boolean isSupportNewPulseMachine(byte[] vi) {
        return viFlag(vi, 4);
    }

    public static boolean isSupportReader(byte[] vi) {
        return viFlag(vi, 5);
    }

    public static boolean getSupportRSAEncryption(byte[] vi) {
        return viFlag(vi, 6);
    }

    public static boolean isSupportEncrypt2_5(byte[] vi) {
        return viFlag(vi, 7);
    }

    public static int getVIMachineType(byte[] vi) {
        // The type byte is read unsigned, 0..255. A null reply, or one of 9 bytes or fewer, gives
        // 0.
        return vi != null && vi.length > 9 ? vi[9] & 0xFF : 0;
    }
}
