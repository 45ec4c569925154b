package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Function

/**
 * Singleton mapper that takes the list out of a DocMetaBatch; one shared instance serves every
 * stream.
 */
class DocMetaToListMapper private constructor() : Function<Any, List<*>> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocMetaToListMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): List<*> {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6644, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6644, arrayOf<Class<*>>(Any::class.java), Any::class.java) as List<*>
        }
        // The cast runs before the second patchRedirect check, so that check is only reached with
        // a DocMetaBatch.
        val result = t as DocMetaBatch<*>
        if (MossProxy.iS(arrayOf<Any?>(result), this, patchRedirect, false, 6645, arrayOf<Class<*>>(DocMetaBatch::class.java), List::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(result), this, patchRedirect, false, 6645, arrayOf<Class<*>>(DocMetaBatch::class.java), List::class.java) as List<*>
        }
        // The element type is not checked. A null or non-list resultData throws here.
        return result.resultData as List<*>
    }

}
