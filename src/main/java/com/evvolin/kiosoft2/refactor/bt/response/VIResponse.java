/*
 * Keeps one flag from a VI frame, worked out once by ByteUtils.getSupportRSAEncryption when the
 * object is built and never recomputed.
 */
package com.evvolin.kiosoft2.refactor.bt.response;

import com.evvolin.kiosoft2.utils.ByteUtils;

public class VIResponse {
    private final boolean support_RSA_Encryption;

    public VIResponse(byte[] frame) {
        support_RSA_Encryption = ByteUtils.getSupportRSAEncryption(frame);
    }

    public boolean isSupport_RSA_Encryption() {
        return support_RSA_Encryption;
    }
}
