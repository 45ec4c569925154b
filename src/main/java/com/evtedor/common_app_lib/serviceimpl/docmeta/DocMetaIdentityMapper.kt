package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Function

/**
 * Singleton RxJava mapper that passes a DocMetaBatch through unchanged; the private constructor
 * keeps instance as the only copy.
 */
class DocMetaIdentityMapper private constructor() : Function<Any, DocMetaBatch<*>> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocMetaIdentityMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): DocMetaBatch<*> {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6640, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6640, arrayOf<Class<*>>(Any::class.java), Any::class.java) as DocMetaBatch<*>
        }
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6641, arrayOf<Class<*>>(Any::class.java), DocMetaBatch::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6641, arrayOf<Class<*>>(Any::class.java), DocMetaBatch::class.java) as DocMetaBatch<*>
        }
        // Input that is not a DocMetaBatch throws ClassCastException, which the stream delivers as
        // an error.
        return t as DocMetaBatch<*>
    }
}
