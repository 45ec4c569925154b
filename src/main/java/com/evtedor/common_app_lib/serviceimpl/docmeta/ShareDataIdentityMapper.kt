/*
 * Singleton RxJava Function that passes a ShareData through unchanged. Because the input is not
 * converted between them, both patchRedirect checks see the same argument, and the body only
 * casts.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.model.ShareData
import io.reactivex.functions.Function

class ShareDataIdentityMapper private constructor() : Function<Any, ShareData> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = ShareDataIdentityMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): ShareData {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6682, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6682, arrayOf<Class<*>>(Any::class.java), Any::class.java) as ShareData
        }
        // The first check declares an Any return and this one declares ShareData. Both receive the
        // same value t.
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6683, arrayOf<Class<*>>(Any::class.java), ShareData::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6683, arrayOf<Class<*>>(Any::class.java), ShareData::class.java) as ShareData
        }
        // Input that is not a ShareData throws ClassCastException, and RxJava reports it
        // downstream as an error.
        return t as ShareData
    }

}
