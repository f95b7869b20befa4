/*
 * Turns a GV response into a GVEntity. parseData passes the frame through StrUtils.unpackPacket
 * and gets a list of tag-length-value records from StrUtils.putDataToList. It then calls
 * getInfoFromPacket once for each field; that method maps a field selector to a record tag and
 * picks or joins the matching values. putDataToList in this class decodes a tag-length-value byte
 * stream into GetVersionModel records, and the way each value is turned into text depends on its
 * tag.
 */
package com.evvolin.kiosoft2.ble.response;

import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.evvolin.kiosoft2.ble.base.BaseResCmdService;
import com.evvolin.kiosoft2.ble.base.CallBackInterface;
import com.evvolin.kiosoft2.ble.entity.GVEntity;
import com.evvolin.kiosoft2.ble.entity.GetVersionModel;
import com.evvolin.kiosoft2.ble.uitl.StrUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AutoService registers this class as a BaseResCmdService provider, so it can be found through
 * ServiceLoader.
 */
@AutoService(BaseResCmdService.class)
public class GVRes implements BaseResCmdService<GVEntity> {
    /**
     * Field selectors for getInfoFromPacket. Its switch maps each one to a record tag, so a
     * selector is not itself a tag: VERSION (0x01), for example, looks up tag 0x42.
     */
    public final static int VERSION = 0x01;
    public final static int BT_NAME = 0x02;
    public final static int LOCATION_CODE = 0x03;
    public final static int ROOM_NUMBER = 0x04;
    public final static int LABEL_ID = 0x05;
    public final static int MACHINE_ID = 0x06;
    public final static int COIN_COLLECTION_AMOUNT = 0x07;
    public final static int SERIAL_NUMBER = 0x08;
    public final static int BT_VER = 0x09;
    public final static int DEVICE_IP = 0x0B;
    public final static int WORK_MODE = 0x0A;
    public final static int SSID = 0x0D;
    public final static int DEVICE_STATUS = 0x0E;
    public final static int WIFI_LEVEL = 0x0F;
    public final static int CONFIG_PROFILE_NAME = 0x14;
    public final static int OTHER_PROFILE_NAME = 0x15;
    public final static int SUPPORT_COIN_PACKAGE = 0x13;
    /**
     * VERSION_OLD selects tag 0x0C, the dotted firmware version that putDataToList builds.
     */
    public final static int VERSION_OLD = 0x16;

    /**
     * Selectors for the coin box, bill and card totals, mapped to tags 0x11, 0x32 and 0x34.
     */
    public final static int CoinBoxTotalAmount = 0x10;
    public final static int CoinBillAmount = 0x11;
    public final static int CoinCardAmount = 0x12;

    /**
     * Scans the whole list for records with the selected tag. Tag 0x37 joins every non-empty
     * value, each followed by a newline, and tags 0x38 and 0x39 join them with no separator. Every
     * other tag keeps the last non-empty value. The result is null when nothing matches or all
     * matching values are empty.
     */
    public String getInfoFromPacket(List<GetVersionModel> packageList, int packageMessage) {
        StringBuilder stringBuilder = new StringBuilder();
        // An unknown selector leaves the tag at 0, so it matches only records whose tag is 0.
        int tag = 0;
        switch (packageMessage) {
            case VERSION:
                tag = 0x42;
//控板固件
                break;
            case BT_NAME:
                tag = 0x0B;
                //蓝牙
                break;
            case LOCATION_CODE:
                tag = 0x01;
                //地理位置
                break;
            case ROOM_NUMBER:
                tag = 0x02;
                //房间号
                break;
            case LABEL_ID:
                tag = 0x04;
//tg ID
                break;
            case MACHINE_ID:
                tag = 0x03;
//机器编号
                break;
            case SERIAL_NUMBER:
                tag = 0x0E;
//机器SN序列号
                break;
            case BT_VER:
                tag = 0x13;
//蓝牙固件
                break;
            case WORK_MODE:
                tag = 0x18;
                break;
            case DEVICE_IP:
                tag = 0x14;
//设备IP
                break;
            case SSID:
                tag = 0x15;
//SSID
                break;
            case DEVICE_STATUS:
                tag = 0x16;
                break;
            case WIFI_LEVEL:
                tag = 0x17;
                //用于Wi-Fi 信号强度
                break;
            case CONFIG_PROFILE_NAME:
                tag = 0x38;
                //显示当前使用的配置名字
                break;
            case SUPPORT_COIN_PACKAGE:
                tag = 0x37;
                break;
            case OTHER_PROFILE_NAME:
                tag = 0x39;
                break;
            case VERSION_OLD:
                tag = 0x0C;
                break;
            case COIN_COLLECTION_AMOUNT:
                //硬币总额
                tag = 0x06;
                break;

            case CoinBoxTotalAmount:
                //硬币总额
                tag = 0x11;
                break;

            case CoinBillAmount:
                //纸币总额
                tag = 0x32;
                break;

            case CoinCardAmount:
                //卡币总额
                tag = 0x34;
                break;
            default:
                break;
        }
        // baseVal is never assigned, so it is null wherever it is used below.
        String info = null;
        String baseVal = null;
        // Every record is visited, so with single-value tags a later non-empty value replaces an
        // earlier one.
        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).getTag() == tag) {
                if (tag == 0x37) //支持的硬币
                {
                    // For example, values "25" and "100" give "25\n100\n".
                    if (!TextUtils.isEmpty(packageList.get(i).getData())) {
                        stringBuilder.append(packageList.get(i).getData());
                        stringBuilder.append("\n");
                    }
                } else if (tag == 0x38 || tag == 0x39) {
                    // Profile names are joined with no separator: "A" and "B" give "AB".
                    if (!TextUtils.isEmpty(packageList.get(i).getData())) {
                        stringBuilder.append(packageList.get(i).getData());
                    }
                } else {
                    if (!TextUtils.isEmpty(packageList.get(i).getData()))
                        info = packageList.get(i).getData();
                }
            }
        }

        // A room number of "0" is treated as unset
        if (tag == 0x02) {
            // Because baseVal is null, a room number of "0" comes back as null.
            if (info != null && info.equals("0")) {
                info = baseVal;
            }
        }


        // For the joined tags, info was never set inside the loop, so an empty builder leaves it
        // null.
        if (tag == 0x37 || tag == 0x38 || tag == 0x39) {
            if (stringBuilder.length() > 0) {
                info = stringBuilder.toString();
            }
        }
        return info;
    }

    /**
     * Walks a record stream that starts at offset 4. Each record is one tag byte, one unsigned
     * length byte and that many value bytes. For example, the bytes 0x02 0x01 0x31 at offset 4
     * give one record with tag 0x02 and the value byte 0x31.
     */
    public List<GetVersionModel> putDataToList(byte[] data) {
        List<GetVersionModel> response = new ArrayList<>();
        int indexStart = 4;

        // The loop runs only while at least two bytes remain, so the tag and length bytes can
        // always be read.
        for (int index = indexStart; index < data.length - 1; ) {
            StringBuilder stringBuilder = new StringBuilder();
            byte tag = data[index];
            // Masking with 0xff reads the length as 0 to 255 instead of a negative byte.
            int len = data[index + 1] & 0xff;
            // A record that would run past the end stops the walk, so a truncated last record is
            // dropped and the records parsed before it are returned.
            if (len > data.length - index - 2) {
                break;
            }
            byte[] message = new byte[len];
            GetVersionModel getVersionModel = new GetVersionModel();
            getVersionModel.setTag(tag);
            getVersionModel.setLength(len);
            System.arraycopy(data, index + 2, message, 0, len);
            // Formats a dotted version. Bytes 0x01, 0x00, 0x05, 0x10 give "1." for the first byte.
            // The second byte is skipped because it is "00", and no dot follows it. The third
            // gives "5." and the fourth gives "10", so the result is "1.5.10".
            if (tag == 0x0C) {
//                控制板，蓝牙板，wifi板固件版本的获取
                for (int m = 0; m < message.length; m++) {
                    String s = StrUtils.byteToHexString(message[m]);

                    if (m == 1 && "00".equals(s)) {
                        //第2位如果是0(“00”)的话不添加
                    } else {
                        // Only a leading zero digit is dropped, so 0x05 prints as "5" but 0x10
                        // stays "10".
                        if ("0".equals(String.valueOf(s.charAt(0)))) {
                            s = String.valueOf(StrUtils.byteToHexString(message[m]).charAt(1));
                        }
                        stringBuilder.append(s);
                    }
                    // No dot follows bytes 1 and 3. From byte 4 onward every byte is followed by a
                    // dot, so a longer value ends with a dot.
                    if (m != 1 && m != 3) {
                        stringBuilder.append(".");
                    }
                }
            } else if (tag == 0x42) {
                // Tag 0x42 keeps the raw bytes, decoded with the default charset, not the hex
                // form.
                stringBuilder.append(new String(message));
            } else {
                // Every other tag is first turned into hex text, two digits per byte, which the
                // branches below then read.
                for (int m = 0; m < message.length; m++) {
                    stringBuilder.append(StrUtils.byteToHexString(message[m]));
                }
            }


            if (tag == 0x0C) {
                getVersionModel.setData(stringBuilder.toString());
            } else if (tag == 0x42) {
                getVersionModel.setData(stringBuilder.toString());
            } else if (tag == 0x02) {
                // The room number is decoded from the raw bytes by StrUtils.byteToStr, not from
                // the hex text.
                getVersionModel.setData(StrUtils.byteToStr(message));
            } else if (tag == 0x34) {

                // The card total stores the hex of the whole value, and only when the value was
                // non-empty; otherwise setData is not called.
                if (!TextUtils.isEmpty(stringBuilder)) {
                    getVersionModel.setData(StrUtils.byteToHexString(message));
                }
            } else if (tag == 0x17) {
                //rssi wifi 信号强度
                if (!TextUtils.isEmpty(stringBuilder)) {
                    // The Wi-Fi level hex is converted by StrUtils.hexToBinary; an empty value
                    // leaves setData uncalled.
                    getVersionModel.setData(StrUtils.hexToBinary(stringBuilder.toString()));
                }

            } else if (tag == 0x16) {
                // Only a one-byte value of 00, 01 or 02 gets a label; any other value, including a
                // longer one, stores null.
                String status = stringBuilder.toString();
                switch (status) {
                    case "00":
                        getVersionModel.setData("No Internet");
                        break;
                    case "01":
                        getVersionModel.setData("Disconnect");
                        break;
                    case "02":
                        getVersionModel.setData("Connected");
                        break;
                    default:
                        getVersionModel.setData(null);
                        break;
                }
            } else if (tag == 0x18) {
                // The work mode maps 01, 02 and 03 to labels; anything else, including 00, stores
                // null.
                String mode = stringBuilder.toString();
                switch (mode) {
                    case "01":
                        getVersionModel.setData("Normal");
                        break;
                    case "02":
                        getVersionModel.setData("Backup");
                        break;
                    case "03":
                        getVersionModel.setData("Master");
                        break;
                    default:
                        getVersionModel.setData(null);
                        break;
                }
            } else if (tag == 0x11) {
                //硬币
                if (stringBuilder.toString().length() == 8) {
                    // A 4-byte total is little-endian, so the hex pairs are reversed before
                    // parsing. For example, 10 27 00 00 becomes 00002710, which is 10000, and that
                    // is passed to intSavesTwoDecimalPlaces with 100. A value of any other length
                    // leaves setData uncalled.
                    String[] strings = new String[4];
                    for (int i = 0; i < 8; i = i + 2) {
                        strings[i / 2] = String.valueOf(stringBuilder.toString().charAt(i)) + stringBuilder.toString().charAt(i + 1);
                    }

//对数组进行逆序
                    List<String> hexBytes = Arrays.asList(strings);
                    Collections.reverse(hexBytes);

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0, size = hexBytes.size(); i < size; i++) {
                        sb.append(hexBytes.get(i));
                    }
                    // intValue keeps only the low 32 bits, so a most significant byte of 0x80 or
                    // more gives a negative amount.
                    BigInteger bigInteger = new BigInteger(sb.toString(), 16);
                    getVersionModel.setData(StrUtils.intSavesTwoDecimalPlaces(bigInteger.intValue(), 100));

                }
            } else if (tag == 0x15) {
                //trailing "00" terminator is dropped before decoding
                if (stringBuilder.toString().length() > 2) {
                    if (stringBuilder.toString().substring(stringBuilder.toString().length() - 2).equals("00")) {
                        String withoutTerminator = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 2);
                        // For example, hex 41424300 becomes "ABC".
                        getVersionModel.setData(new String(StrUtils.hexStringToByteArray(withoutTerminator)));
                    } else {
                        getVersionModel.setData(new String(StrUtils.hexStringToByteArray(stringBuilder.toString())));
                    }
                } else {
                    // A value of one byte or less skips the terminator check, so a lone 00 byte is
                    // decoded as it is.
                    getVersionModel.setData(new String(StrUtils.hexStringToByteArray(stringBuilder.toString())));
                }
            } else {
                // The remaining tags are converted back to bytes by StrUtils.hexStringToByteArray,
                // then decoded with the default charset.
                getVersionModel.setData(new String(StrUtils.hexStringToByteArray(stringBuilder.toString())));
            }

            // Moves past the tag, length byte and value. A zero-length record still moves 2 bytes,
            // so the walk always advances.
            index = index + 2 + len;
            response.add(getVersionModel);
        }

        return response;
    }

    @Override
    public GVEntity parseData(byte[] data, CallBackInterface callbackInterface) {
        byte[] messageByte = StrUtils.unpackPacket(data);
        GVEntity response = new GVEntity();
        // The records come from StrUtils.putDataToList, not from this class's putDataToList.
        List<GetVersionModel> variableInfo = StrUtils.putDataToList(messageByte);

        // Each field needs its own scan of the list, and a tag that is not present gives null for
        // that field.
        response.setVersion(getInfoFromPacket(variableInfo, VERSION));
        response.setBtName(getInfoFromPacket(variableInfo, BT_NAME));
        response.setLocationCode(getInfoFromPacket(variableInfo, LOCATION_CODE));
        response.setRoomNumber(getInfoFromPacket(variableInfo, ROOM_NUMBER));
        response.setLabelId(getInfoFromPacket(variableInfo, LABEL_ID));
        response.setMachineId(getInfoFromPacket(variableInfo, MACHINE_ID));
        response.setSerialNo(getInfoFromPacket(variableInfo, SERIAL_NUMBER));
        response.setBtFirmwareVer(getInfoFromPacket(variableInfo, BT_VER));

        response.setDeviceIP(getInfoFromPacket(variableInfo, DEVICE_IP));
        response.setWorkMode(getInfoFromPacket(variableInfo, WORK_MODE));

        response.setSsid(getInfoFromPacket(variableInfo, SSID));
        response.setDeviceStatus(getInfoFromPacket(variableInfo, DEVICE_STATUS));
        response.setWifiLevel(getInfoFromPacket(variableInfo, WIFI_LEVEL));

        response.setConfigProfileName(getInfoFromPacket(variableInfo, CONFIG_PROFILE_NAME));
        response.setOtherProfileName(getInfoFromPacket(variableInfo, OTHER_PROFILE_NAME));
        response.setSupportCoinPackage(getInfoFromPacket(variableInfo, SUPPORT_COIN_PACKAGE));

        // The callback is optional here, and the entity is returned whether or not it is called.
        if (callbackInterface != null) {
            callbackInterface.onGVResReceive(response);
        }
        return response;
    }

    @Override
    public String getCommandName() {
        return "GV";
    }
}
