/*
 * Singleton RxJava Function that turns an AccountService.Account, passed in as Any, into its id.
 * apply makes two patchRedirect checks in turn, first on the raw argument and then on the cast
 * account, and reads account.id only when neither check returns true.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AccountService
import io.reactivex.functions.Function

class AccountIdMapper private constructor() : Function<Any, Long> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = AccountIdMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Long {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6678, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6678, arrayOf<Class<*>>(Any::class.java), Any::class.java) as Long
        }
        // A value that is not an Account throws ClassCastException here, which RxJava passes
        // downstream as a stream error.
        val account = t as AccountService.Account
        if (MossProxy.iS(arrayOf<Any?>(account), this, patchRedirect, false, 6679, arrayOf<Class<*>>(AccountService.Account::class.java), Long::class.javaPrimitiveType)) {
            return MossProxy.aD(arrayOf<Any?>(account), this, patchRedirect, false, 6679, arrayOf<Class<*>>(AccountService.Account::class.java), Long::class.javaPrimitiveType) as Long
        }
        // The Long result is boxed when it leaves apply, because the Function is declared with a
        // Long type argument.
        return account.id
    }
}
