/*
 * Splits a CS frame's payload into reader SN bytes and shell-key bytes by counting back from the
 * end of the frame.
 */
package com.evvolin.kiosoft2.refactor.bt.response;

import java.util.Arrays;

/**
 * CS reply data: the reader SN, then the shell key block (3 header bytes and a 16-byte key).
 */
public class CSResponse {
    public static final int SHELL_KEY_BLOCK = 19;

    private final byte[] Reader_SN;
    private final byte[] Reader_Shell_key;

    public CSResponse(byte[] frame) {
        int end = frame.length - 2;
        // The key is taken from the last 19 bytes before the two trailing bytes, and the SN is
        // whatever lies between byte 5 and that point. Example: a 40-byte frame gives end 38 and
        // split 19, so a 14-byte SN and a 19-byte key; a 20-byte frame gives split 5, an empty SN
        // and 13 key bytes. Frames under 7 bytes make copyOfRange throw.
        int split = Math.max(5, end - SHELL_KEY_BLOCK);
        Reader_SN = Arrays.copyOfRange(frame, 5, split);
        Reader_Shell_key = Arrays.copyOfRange(frame, split, end);
    }

    public byte[] getReader_SN() {
        return Reader_SN;
    }

    public byte[] getReader_Shell_key() {
        return Reader_Shell_key;
    }
}
