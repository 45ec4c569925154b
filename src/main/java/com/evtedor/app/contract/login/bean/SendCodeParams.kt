/*
 * Holds a code request's email and its token, focusId and prepareId as mutable non-null strings
 * that start empty.
 */
package com.evtedor.app.contract.login.bean

import androidx.annotation.Keep

/** Asks for a registration code for an email, with the request's anti-replay tokens. */
@Keep
class SendCodeParams {
    var email: String = ""
    var token: String = ""
    var focusId: String = ""
    var prepareId: String = ""
}
