/*
 * A result code, a file id and a mutable definition string, read by RefreshDocNotifier from bridge
 * results. @Keep retains the class and its members through code shrinking.
 */
package com.evtedor.app.editor.rn.notify

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@Keep
class RefreshDocParam(val code: Int,
                      val fileId: String,
                      definition: String) {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    /**
     * The setter first asks MossProxy.iS about its own index. When that answers true, aD receives
     * the new value and the backing field keeps its old one.
     */
    var definition: String = definition
        set(value) {
            if (MossProxy.iS(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1873,
                            arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any?>(value), this, changeQuickRedirect, false, 1873,
                        arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = value
        }
}
