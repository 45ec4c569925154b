/*
 * RxJava mapper that casts each item to AccountService.Account and emits its id.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.AccountService
import io.reactivex.functions.Function

internal object AccountToIdA : Function<Any, Long> {

    override fun apply(value: Any): Long {
        // Any other type throws ClassCastException.
        return (value as AccountService.Account).id
    }
}
