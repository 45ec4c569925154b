/*
 * Casts each RxJava input to AccountService.Account and returns its id as R, through one shared
 * untyped instance.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.AccountService
import io.reactivex.functions.Function

class AccountIdMapper2<T : Any, R> : Function<T, R> {

    companion object {

        val instance = AccountIdMapper2<Any, Any>()

    }

    override fun apply(t: T): R {
        val account = t as AccountService.Account
        return account.id as R
    }
}
