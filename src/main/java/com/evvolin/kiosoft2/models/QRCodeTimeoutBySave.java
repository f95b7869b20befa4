package com.evvolin.kiosoft2.models;

import java.io.Serializable;

/**
 * QR-code timeout state saved in preferences with ObjectOutputStream.
 */
public class QRCodeTimeoutBySave implements Serializable {
}
