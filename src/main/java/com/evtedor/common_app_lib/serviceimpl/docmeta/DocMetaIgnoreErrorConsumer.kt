package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Consumer

/**
 * Singleton consumer that drops whatever it receives, errors included. Nothing is logged or
 * rethrown.
 */
class DocMetaIgnoreErrorConsumer private constructor() : Consumer<Any> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocMetaIgnoreErrorConsumer()
    }

    /**
     * Accepts null. With no patch installed, the method returns without touching t.
     */
    override fun accept(t: Any?) {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6667, arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6667, arrayOf<Class<*>>(Any::class.java), Void.TYPE)
        }
    }
}
