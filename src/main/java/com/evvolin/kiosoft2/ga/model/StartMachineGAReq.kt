/*
 * Machine-start event parameters: the superclass's plus dropOffMessage, left out while null.
 */
package com.evvolin.kiosoft2.ga.model

import androidx.annotation.Keep

@Keep
class StartMachineGAReq : BaseDefaultReq() {
    var dropOffMessage: String? = null
}
