/*
 * Holds a Google sign-in token in one mutable field that starts as an empty string and, as a
 * non-null Kotlin String, is never null.
 */
package com.evtedor.app.contract.login.bean

import androidx.annotation.Keep

/** The OAuth token a Google sign-in returned. */
@Keep
class GoogleOauthParam {
    var token: String = ""
}
