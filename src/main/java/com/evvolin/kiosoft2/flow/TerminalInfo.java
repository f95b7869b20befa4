/*
 * Reads one capability flag from a raw VI frame when the object is built and keeps it fixed.
 */
package com.evvolin.kiosoft2.flow;

/**
 * Capabilities a machine reports in its VI frame (02 LEN_H LEN_L 'V' 'I' DATA.. LRC 03). Bit 0 of
 * frame byte 12 tells whether the reader supports a Bluetooth session key.
 */
public class TerminalInfo {
    private final boolean supportBTSessionKey;

    public TerminalInfo(byte[] viFrame) {
        // Frames of 12 bytes or fewer give false; a byte 12 of 0x03 has bit 0 set, so it gives
        // true.
        supportBTSessionKey = viFrame.length > 12 && (viFrame[12] & 0x01) != 0;
    }

    public boolean isSupportBTSessionKey() {
        return supportBTSessionKey;
    }
}
