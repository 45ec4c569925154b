package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Consumer

/**
 * Singleton consumer whose own body does nothing with the item. Only a patch installed in
 * patchRedirect can give it behaviour.
 */
class DocMetaIgnoreConsumer private constructor() : Consumer<Any> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocMetaIgnoreConsumer()
    }

    /**
     * The parameter is nullable, so a null item is accepted without error.
     */
    override fun accept(t: Any?) {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6666, arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6666, arrayOf<Class<*>>(Any::class.java), Void.TYPE)
        }
    }

}
