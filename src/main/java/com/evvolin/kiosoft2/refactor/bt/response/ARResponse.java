/*
 * Reads a single status byte from an AR or AE frame.
 */
package com.evvolin.kiosoft2.refactor.bt.response;

/**
 * AR and AE reply: frame[5] is the error code, 0 = OK.
 */
public class ARResponse {
    private final int errorCode;

    public ARResponse(byte[] frame) {
        // Java bytes are signed, so status values above 127 read as negative. A frame of 5 bytes
        // or fewer gives -1.
        errorCode = frame.length > 5 ? frame[5] : -1;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
