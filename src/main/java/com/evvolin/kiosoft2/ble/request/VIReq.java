/*
 * Builds the VI request payload from a command string chosen by the caller. Type 1 gives the plain
 * form: the command bytes, "TTI" and the flag 0x01. Type 0 gives the encrypted form: the command
 * bytes, "TTI", two marker bytes, a 24-character random string from EncryptionFilter and the flag
 * 0x04. It also keeps a 24-character seed cut from that random string, which getRandomNumReal
 * returns. Any other type leaves data null.
 */
package com.evvolin.kiosoft2.ble.request;

import com.evvolin.kiosoft2.ble.base.ReqCmd;
import com.evvolin.kiosoft2.utils.EncryptionFilter;

public final class VIReq extends ReqCmd {

    public byte[] data;
    public String randomNumReal;

    public VIReq(String ttiCmd, int type) {
        switch (type) {
            case 0:
                buildEncryptedPacket(ttiCmd);
                break;
            case 1:
                buildPacket(ttiCmd);
                break;
        }
    }


    public final void buildPacket(String ttiCmd) {
        String type = "TTI";
        // Layout: command bytes, then "TTI", then one flag byte, so command "AB" gives 6 bytes:
        // 'A', 'B', 'T', 'T', 'I', 0x01.
        data = new byte[ttiCmd.length() + type.length() + 1];
        byte[] cmd = ttiCmd.getBytes();
        byte[] idType = type.getBytes();
        System.arraycopy(cmd, 0, data, 0, cmd.length);
        System.arraycopy(idType, 0, data, cmd.length, idType.length);

        byte hasTti = 0x01;
        data[cmd.length + idType.length] = hasTti;
    }


    public final void buildEncryptedPacket(String ttiCmd) {
        String type = "TTI";
        String randomNum = EncryptionFilter.get().fastRandomNumber(24);
        byte symbol0 = (byte) 0x9b;
        byte symbol1 = (byte) 0xcf;
        // Layout: command, "TTI", two marker bytes, 24 random bytes, flag. A 2-character command
        // gives 2 + 3 + 2 + 24 + 1 = 32 bytes.
        data = new byte[ttiCmd.length() + type.length() + 2 + 24 + 1];
        byte[] cmd = ttiCmd.getBytes();
        byte[] idType = type.getBytes();
        byte[] ranInfo = randomNum.getBytes();

        // The first random byte picks the start of the 16-char window used as the session seed
        int firstRandomByte = ranInfo[0];
        // The character code is taken modulo 9. For '7' (55) that gives 1, so the window is
        // characters 1 to 16; a start of at most 8 keeps the window inside the 24 characters.
        int startRan = firstRandomByte % 9;
        randomNumReal = randomNum.substring(startRan, startRan + 16);
        // Appending the first 8 window characters again makes the seed 24 characters long.
        randomNumReal += randomNumReal.substring(0, 8);

        System.arraycopy(cmd, 0, data, 0, cmd.length);
        System.arraycopy(idType, 0, data, cmd.length, idType.length);
        data[cmd.length + idType.length] = symbol0;
        data[cmd.length + idType.length + 1] = symbol1;
        System.arraycopy(ranInfo, 0, data, cmd.length + idType.length + 2, ranInfo.length);

        byte hasTti = 0x04;
        data[cmd.length + idType.length + 2 + ranInfo.length] = hasTti;

    }

    @Override
    public byte[] getData() {
        return data;
    }

    public String getRandomNumReal() {
        return randomNumReal;
    }

    @Override
    public String getCommandName() {
        return "VI";
    }
}
