/*
 * Holds the single mutable email field for an anonymous send-code request, and @Keep stops
 * shrinkers from removing or renaming it.
 */
package com.evtedor.app.login.bean

import androidx.annotation.Keep

import com.bytedance.moss.IMoss

@Keep
class AnonymousSendCodeParams {
    var email: String = ""

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
