/*
 * Registration event parameters: the superclass's plus statusCode, left out while null.
 */
package com.evvolin.kiosoft2.ga.model

import androidx.annotation.Keep

@Keep
class RegisterReq : BaseDefaultReq() {
    var statusCode: String? = null
}
