/*
 * Error event parameters: the superclass's plus inputParams, logged only when set.
 */
package com.evvolin.kiosoft2.ga.model

import androidx.annotation.Keep

@Keep
class ErrorReq : BaseDefaultReq() {
    var inputParams: String? = null
}
