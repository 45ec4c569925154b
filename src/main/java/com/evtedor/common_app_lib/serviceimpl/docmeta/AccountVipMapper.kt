/*
 * Singleton RxJava Function that reads the VIP flag from an AccountService.Account passed in as
 * Any. The first patchRedirect check is on the raw argument and the second is on the cast account,
 * and isVip is read only when both checks return false.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AccountService
import io.reactivex.functions.Function

class AccountVipMapper private constructor() : Function<Any, Boolean> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = AccountVipMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Boolean {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6690, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6690, arrayOf<Class<*>>(Any::class.java), Any::class.java) as Boolean
        }
        // Any input that is not an Account fails here with ClassCastException, and RxJava turns
        // that into an error for the stream.
        val account = t as AccountService.Account
        if (MossProxy.iS(arrayOf<Any?>(account), this, patchRedirect, false, 6691, arrayOf<Class<*>>(AccountService.Account::class.java), Boolean::class.javaPrimitiveType)) {
            return MossProxy.aD(arrayOf<Any?>(account), this, patchRedirect, false, 6691, arrayOf<Class<*>>(AccountService.Account::class.java), Boolean::class.javaPrimitiveType) as Boolean
        }
        // The second check declares Boolean::class.javaPrimitiveType as its return type, which
        // matches this unboxed result.
        return account.isVip
    }
}
