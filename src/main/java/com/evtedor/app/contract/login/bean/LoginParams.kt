/*
 * Holds an email login's two fields as mutable non-null strings that start empty.
 */
package com.evtedor.app.contract.login.bean

import androidx.annotation.Keep

/** Email and password of an email login. */
@Keep
class LoginParams {
    var email: String = ""
    var password: String = ""
}
