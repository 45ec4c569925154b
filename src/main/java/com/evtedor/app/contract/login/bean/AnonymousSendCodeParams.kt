/*
 * Wraps a single email string that is empty by default. Its setter passes the value and index 285
 * to MossProxy.iS and, when that returns true, hands the value to MossProxy.aD instead of storing
 * it.
 */
package com.evtedor.app.contract.login.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@Keep
class AnonymousSendCodeParams {
    var email: String = ""
        set(value) {
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 285,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 285,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
