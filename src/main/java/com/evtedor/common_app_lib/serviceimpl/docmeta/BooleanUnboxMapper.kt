/*
 * Singleton RxJava Function that unboxes an Any that holds a Boolean. After two patchRedirect
 * checks on the untouched argument, apply casts and returns it, so a true input yields true.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import io.reactivex.functions.Function

class BooleanUnboxMapper private constructor() : Function<Any, Boolean> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = BooleanUnboxMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6700, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6700, arrayOf<Class<*>>(Any::class.java), Any::class.java) as Boolean
        }
        // The second check's declared return type is the primitive boolean, which matches the
        // result of the cast below.
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6701, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6701, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType) as Boolean
        }
        // A value that is not a Boolean throws ClassCastException, and RxJava reports it as an
        // error.
        return t as Boolean
    }
}
