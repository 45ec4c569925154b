/*
 * Singleton RxJava Function that returns its Boolean input unchanged. Two patchRedirect checks run
 * on the same argument, one declared with an Any return and one with a primitive boolean return,
 * before the plain cast.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Function

class BooleanIdentityMapper private constructor() : Function<Any, Boolean> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = BooleanIdentityMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6686, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6686, arrayOf<Class<*>>(Any::class.java), Any::class.java) as Boolean
        }
        // Both checks receive t as it is, because no cast happens between them.
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6687, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6687, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType) as Boolean
        }
        // The cast both unboxes the value and rejects input that is not a Boolean with
        // ClassCastException.
        return t as Boolean
    }

}
