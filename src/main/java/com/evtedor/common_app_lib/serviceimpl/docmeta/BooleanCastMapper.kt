/*
 * Singleton RxJava Function that casts its Any input to Boolean. apply passes t itself to both
 * patchRedirect checks, because nothing is converted between them, and then returns the cast
 * value.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Function

class BooleanCastMapper private constructor() : Function<Any, Boolean> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = BooleanCastMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6694, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6694, arrayOf<Class<*>>(Any::class.java), Any::class.java) as Boolean
        }
        // Each check pair uses its own number for both of its calls, so 6694 and 6695 must stay
        // paired as written.
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6695, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6695, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType) as Boolean
        }
        // Input that is not a Boolean throws ClassCastException, which the stream delivers as an
        // error.
        return t as Boolean
    }
}
