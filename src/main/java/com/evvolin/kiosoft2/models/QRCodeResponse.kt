package com.evvolin.kiosoft2.models

/**
 * Content of a machine's QR label: vp = price, bt = Bluetooth name or address.
 */
class QRCodeResponse(var vp: String? = null, var bt: String? = null)
