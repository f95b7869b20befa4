/*
 * Login event parameters: the superclass's plus statusCode and loginType, left out while null.
 */
package com.evvolin.kiosoft2.ga.model

import androidx.annotation.Keep

@Keep
class LoginReq : BaseDefaultReq() {
    var statusCode: String? = null
    var loginType: String? = null
}
