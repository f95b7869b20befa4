/*
 * Builds and parses framed messages (start byte 0x02, two-byte length, two-letter type, body, LRC
 * byte, end byte 0x03) and, while rsaEnabled is set, encrypts or decrypts the body with Triple DES
 * in CBC mode. Callers first settle support through isSupportRSA or setRSAEncryptAbility and load
 * keys with initShellKeyEncrypt and initRandomNumEncrypt. Types AR and AE then use the shell-key
 * ciphers, and every other encrypted type uses the random-number ciphers. encrypt runs encryptBody
 * and then frame; decrypt reads the type, unwraps the body, decrypts it, strips the marker trailer
 * and frames the result again. One shared instance from get() holds the keys, the flag and the
 * used-random list as mutable state.
 */
package com.evvolin.kiosoft2.utils;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.CommondHistory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EncryptionFilter {

    /**
     * Declared volatile so the double-checked locking in get() never hands out a partly
     * constructed instance.
     */
    public static volatile EncryptionFilter instance;

    public static final boolean debugging = false;
    public static final boolean OpenEncryptionDebug = false;
    public static final boolean OpenHistoryLog = false;

    public static final int ShellKeyByteLength = 16;
    public static final int RandomNumByteLength = 16;

    public static final String LogTag = "EncryptionFilter";

    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Each key gets two ciphers: NoPad for input already a multiple of the 8-byte block, PKCS5 for
     * the rest. All four are null until the matching init method succeeds, and null again after
     * setRSAEncryptAbility(false).
     */
    public Encrypt shellKeyNoPad;
    public Encrypt shellKeyPkcs5;
    public Encrypt randomNumNoPad;
    public Encrypt randomNumPkcs5;

    // 是否支持 RSA 加密
    public boolean rsaEnabled;

    public byte[] buffer = new byte[]{};

    public List<String> history = new ArrayList<>();

    /**
     * Holds every string getRandom has returned, so later calls can reject repeats; it grows by
     * one entry per call.
     */
    public List<String> usedRandoms = new ArrayList<>();
    /**
     * Set by unwrap from byte index 5 of an AR frame and read back by decryptFrame, so unwrap must
     * run first for each AR frame.
     */
    public byte responseType;

    public static EncryptionFilter get() {
        if (instance == null) {
            synchronized (EncryptionFilter.class) {
                if (instance == null) {
                    instance = new EncryptionFilter();
                }
            }
        }
        return instance;
    }

    public void observeReceive(String cmd, byte[] data) {
    }

    public final void handleError(Exception e) {
    }

    public boolean isSupportRSA(byte[] data){
        boolean supportRSAEncryption = ByteUtils.getSupportRSAEncryption(data);
        // Both conditions must hold: AppConfig.LOCATION_ENCRYPTION must equal "1", and the device
        // data must pass one of the two ByteUtils checks. The result is also stored in rsaEnabled.
        rsaEnabled = AppConfig.LOCATION_ENCRYPTION.equals("1") && (supportRSAEncryption || ByteUtils.isSupportEncrypt2_5(data));
        return rsaEnabled;
    }
    public void disableRSA(){
        rsaEnabled = false;
    }
    /**
     * Switching support off also drops all four ciphers. After support is turned back on, both
     * init methods must run again, or encryptBody and selectDecrypt throw NullPointerException.
     */
    public void setRSAEncryptAbility(boolean support){
        rsaEnabled = support;
        if (!support){
            shellKeyNoPad = null;
            shellKeyPkcs5 = null;
            randomNumNoPad = null;
            randomNumPkcs5 = null;
        }
    }


    public byte[] decrypt(byte[] data){
        byte[] res = new byte[]{};
        try {
            // Bytes 3 and 4 hold the type letters, following the 0x02 byte and two length bytes
            // that frame writes. Input shorter than 5 bytes throws, is caught below, and yields an
            // empty array.
            String type = new StringBuffer().append((char) data[3]).append((char) data[4]).toString().toUpperCase();
            res = decryptFrame(data, type, true);
            checkResult(data, res);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
        return res;
    }

    public final void checkResult(byte[] data, byte[] res) {
    }

    /**
     * For VI and CS frames, and for any frame while support is off, the exact input frame comes
     * back. Other types come back re-framed around the decrypted body. Null input gives an empty
     * array.
     */
    public final byte[] decryptFrame(byte[] data, String type, boolean fromUser) {
        if (data == null) {
            return new byte[]{};
        }
        if ("VI".equalsIgnoreCase(type)) {
            return data;
        }else if ("CS".equalsIgnoreCase(type)) {
            return data;
        }
        if (!rsaEnabled){
            return data;
        }
        byte[] body = unwrap(data, type);
        // The body of an AR frame is never decrypted here. The result is a frame whose only body
        // byte is responseType, e.g. type "AR" with one byte gives length 0x00 0x03.
        if ("AR".equalsIgnoreCase(type)){
            return frame(new byte[]{responseType}, type);
        }
        byte[] decryptBody = selectDecrypt(body, type, fromUser);
        decryptBody = stripTrailer(decryptBody);
        return frame(decryptBody, type);
    }

    /**
     * Skips the five header bytes (0x02, two length bytes, two type letters). The slice is bounded
     * by data.length - 2, where frame puts the LRC and 0x03. AR frames carry one extra response
     * byte, so their body starts at index 6.
     */
    public final byte[] unwrap(byte[] data, String type) {
        if ("AR".equalsIgnoreCase(type)){
            responseType = ByteUtils.subByteArrayForByte(data, 5);
            return ByteUtils.subByteArray(data, 6, data.length -2);
        }
        return ByteUtils.subByteArray(data, 5, data.length -2);
    }

    /**
     * PKCS5 is tried first; a null or empty result falls back to NoPad, and if both fail an empty
     * array is returned. A missing cipher throws NullPointerException, which decrypt catches.
     */
    public final byte[] selectDecrypt(byte[] data, String type, boolean fromUser) {
        if ("AR".equalsIgnoreCase(type) || "AE".equalsIgnoreCase(type)) {
            if (shellKeyPkcs5 == null) {
                throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
            }else {
                byte[] res = shellKeyPkcs5.decryptNormalData(data, false);
                if (res == null || res.length == 0){
                    if (shellKeyNoPad == null) {
                        throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
                    }
                    res = shellKeyNoPad.decryptNormalData(data, false);
                    if (res == null ||res.length == 0){
                        return new byte[]{};
                    }
                }
                return res;
            }
        }

        if (randomNumPkcs5 == null) {
            throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
        }else{
            byte[] res = randomNumPkcs5.decryptNormalData(data, false);
            if (res == null || res.length == 0){
                if (randomNumNoPad == null) {
                    throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
                }
                res = randomNumNoPad.decryptNormalData(data, false);
                if (res == null ||res.length == 0){
                    return new byte[]{};
                }
            }
            return res;
        }


    }

    /**
     * The trailer is "AR" repeated four times, 8 bytes, the same marker encryptBody appends. It is
     * cut off only when the last 8 bytes match exactly; shorter input comes back untouched.
     */
    public final byte[] stripTrailer(byte[] data) {
        byte[] head = "AR".getBytes();
        byte[] tail = new byte[head.length * 4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < head.length; j++) {
                tail[i * head.length + j] = head[j];
            }
        }
        if (data == null || data.length < tail.length) {
            return data;
        }

        byte[] lastEight = ByteUtils.subByteArray(data, data.length - tail.length);
        boolean compare = ByteUtils.byteArrayEquals(lastEight, tail);
        if (compare) {
            data = ByteUtils.subByteArray(data, 0, data.length - tail.length);
        }
        return data;
    }


    public byte[] encrypt(byte[] data, String type) {
        byte[] res = new byte[]{};
        try {
            res = encryptFrame(data, type);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
        return res;
    }


    public final byte[] encryptFrame(byte[] data, String type) throws Exception {
        data = encryptBody(data, type);
        return frame(data, type);
    }

    /**
     * CI, EA, VI and CS bodies, and every body while support is off, go out unencrypted but are
     * still framed by encryptFrame.
     */
    public final byte[] encryptBody(byte[] data, String type) throws Exception {
        if (data == null) {
            return new byte[]{};
        }

        if ("CI".equalsIgnoreCase(type)) {
            return data;
        }else if ("EA".equalsIgnoreCase(type)) {
            return data;
        }else if ("VI".equalsIgnoreCase(type)) {
            return data;
        }else if ("CS".equalsIgnoreCase(type)) {
            return data;
        }

        if (!rsaEnabled){
            return data;
        }

        byte[] head = "AR".getBytes();
        byte[] tail = new byte[head.length * 4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < head.length; j++) {
                tail[i * head.length + j] = head[j];
            }
        }

        // Appends the 8-byte marker so the receiving side's stripTrailer can find and remove it
        // after decryption.
        data = ByteUtils.joinByteArray(data, tail);
        // Picks the cipher by block alignment. Example: a 14-byte body plus the marker is 22
        // bytes, 22 % 8 = 6, so PKCS5 pads it to 24. A 16-byte body becomes 24 bytes, and NoPad
        // encrypts it as is.
        int remainder = data.length % 8;
        if ("AR".equalsIgnoreCase(type) || "AE".equalsIgnoreCase(type)) {
            if (remainder == 0) {
                if (shellKeyNoPad == null) {
                    throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
                }
                return shellKeyNoPad.encryptNormalData(data);
            } else {
                if (shellKeyPkcs5 == null) {
                    throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
                }
                return shellKeyPkcs5.encryptNormalData(data);
            }
        }

        if (remainder == 0) {
            if (randomNumNoPad == null) {
                throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
            }
            return randomNumNoPad.encryptNormalData(data);
        } else {
            if (randomNumPkcs5 == null) {
                throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
            }
            return randomNumPkcs5.encryptNormalData(data);
        }
    }


    /**
     * Layout is 0x02, length high, length low, type letters, body, LRC, 0x03. Example: type "AE"
     * with a 24-byte body gives length 26 (0x00 0x1A) and a 31-byte frame.
     */
    public final byte[] frame(byte[] data, String type) {
        if (data == null) {
            data = new byte[]{};
        }

        byte[] dataType = type.toUpperCase().getBytes();
        // The length counts type letters plus body, big-endian and masked to 16 bits, so totals
        // above 65535 wrap.
        byte[] lengthBytes = new byte[]{
                (byte) (((dataType.length + data.length) & 0xFF00) >> 8),
                (byte) ((dataType.length + data.length) & 0xFF)
        };
        data = ByteUtils.joinByteArray(lengthBytes, dataType, data);

        // The LRC covers the length bytes, type and body, not the 0x02 and 0x03 markers added
        // after it.
        byte[] lrcBytes = new byte[]{ByteUtils.calculateLrc(data)};

        byte[] head = new byte[]{0x02};
        byte[] tail = new byte[]{0x03};

        data = ByteUtils.joinByteArray(head, data, lrcBytes, tail);

        return data;
    }

    /**
     * Only 32-character keys are accepted, and anything else returns false. The first 16
     * characters are repeated at the end, giving a 48-character key made of halves A, B, A. Cipher
     * construction errors are caught and also return false.
     */
    public boolean initShellKeyEncrypt(String shellKey) {
        boolean res = false;
        if (shellKey != null && shellKey.length() == 32) {
            try {
                String keyString = shellKey.substring(0, 16);
                shellKey = keyString + shellKey.substring(16) + keyString;
                shellKeyNoPad = new Encrypt(shellKey, "DESede/CBC/NOPadding");
                shellKeyPkcs5 = new Encrypt(shellKey, "DESede/CBC/PKCS5Padding");
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                handleError(e);
            }
        }
        return res;
    }

    /**
     * Same expansion and length rule as initShellKeyEncrypt, filling the random-number cipher pair
     * used for all types except AR and AE.
     */
    public boolean initRandomNumEncrypt(String randomNum) {
        boolean res = false;
        if (randomNum != null && randomNum.length() == 32) {
            try {
                String keyString = randomNum.substring(0, 16);
                randomNum = keyString + randomNum.substring(16) + keyString;
                randomNumNoPad = new Encrypt(randomNum, "DESede/CBC/NOPadding");
                randomNumPkcs5 = new Encrypt(randomNum, "DESede/CBC/PKCS5Padding");
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                handleError(e);
            }
        }
        return res;
    }

    public List<CommondHistory> getHistory() {
        return new ArrayList<>();
    }


    public String getRandom(int length) {
        // Zero is rejected as well as negatives, despite the message.
        if (length <= 0){
            throw new RuntimeException("Random length cannot be less than 0");
        }
        String charStr = "";
        // Draws again until the value is absent from usedRandoms, so a string is never returned
        // twice while the list keeps it.
        do {
            charStr = fastRandom(length);
        }while (usedRandoms.contains(charStr));
        usedRandoms.add(charStr);
        return charStr;
    }

    /**
     * Produces 2 * length characters, each either a digit or a letter a to f, then uppercased. A
     * length of 16 gives 32 characters, which is exactly the size the two init methods accept.
     */
    public String fastRandom(int length) {
        int mul = 2 * length;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mul; i++) {
            //字母或数字
            int number = secureRandom.nextInt(2);
            switch (number) {
                case 0:
                    //读一下ASCII码表就知道了
                    buffer.append((char) (secureRandom.nextInt(10) + 48));
                    break;
                case 1:
                    buffer.append((char) (secureRandom.nextInt(6) + 'a'));
                    break;
            }
        }
        return buffer.toString().toUpperCase();
    }
    /**
     * Returns exactly length decimal digits; uppercasing has no effect on digits.
     */
    public String fastRandomNumber(int length) {
        int mul = 1 * length;
        Random random = secureRandom;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mul; i++) {
            int number = random.nextInt(10);
            buffer.append(number);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * 随机生成数字｜字母
     * @param length
     * @return
     */
    public String getStringRandom(int length) {
        String val = "";
        Random random = secureRandom;
        //参数length，表示生成几位随机数
        for (int i = 0; i < length; i++) {
            // Each position is a letter or a digit with even odds; letters use base 65 or 97 and
            // an offset from 0 to 25.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if ("char".equalsIgnoreCase(charOrNum)) {
                //输出是大写字母还是小写字母
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (random.nextInt(26) + temp);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }
}
