/*
 * Same mapping as AccountToVipFlag: casts each item to AccountService.Account and emits isVip.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.AccountService
import io.reactivex.functions.Function

internal object AccountToVipFlagB : Function<Any, Boolean> {

    override fun apply(value: Any): Boolean {
        return (value as AccountService.Account).isVip
    }
}
