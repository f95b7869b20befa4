package com.evvolin.kiosoft2.models

/**
 * Reply of a machine payment through the server ("0" = paid), with the scanned machine it was for.
 */
class MachineOfflineResponse(val errorType: String, val message: String, val qrCodeResponse: QRCodeResponse)
