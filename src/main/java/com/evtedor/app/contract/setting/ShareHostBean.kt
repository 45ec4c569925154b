/*
 * Holds one host string that starts with a fixed default, so a bean that is never assigned still
 * carries a non-empty value.
 */
package com.evtedor.app.contract.setting

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@Keep
class ShareHostBean {
    var shareHost: String = "https://share-host.example"
        set(value) {
            // If MossProxy.iS returns true for index 314, MossProxy.aD receives the value and the
            // current host is left unchanged.
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 314,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 314,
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
