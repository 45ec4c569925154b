/*
 * Carries one docId, fixed at construction, as a JSBody subclass.
 */
package com.evtedor.app.contract.template.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.rnbridge.JSBody

@Keep
class CreateDocResponse(val docId: String) : JSBody() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    override fun toString(): String {
        // When MossProxy.iS returns true for index 326, the String from MossProxy.aD is returned.
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 326,
                arrayOf<Class<*>>(), String::class.java)) {
            return (MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 326,
                arrayOf<Class<*>>(), String::class.java) as String)
        }
        // Otherwise docId is printed, so d7 gives CreateDocResponse(docId='d7').
        return "CreateDocResponse(docId='$docId')"
    }
}
