/*
 * Holds a registration's four fields as mutable non-null strings that start empty. Comparing
 * password with confirm is left to whoever fills them.
 */
package com.evtedor.app.contract.login.bean

import androidx.annotation.Keep

/** An email registration: the address, the code sent to it and the chosen password twice. */
@Keep
class RegisterParams {
    var email: String = ""
    var code: String = ""
    var password: String = ""
    var confirm: String = ""
}
