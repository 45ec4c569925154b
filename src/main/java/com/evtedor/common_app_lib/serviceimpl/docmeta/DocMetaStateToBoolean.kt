/*
 * RxJava mapper that casts each item to MetaSyncResult and returns its success flag.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.common_app_lib.serviceimpl.docmeta.sync.MetaSyncResult
import io.reactivex.functions.Function

internal object DocMetaStateToBoolean : Function<Any, Boolean> {

    override fun apply(value: Any): Boolean {
        return (value as MetaSyncResult).success
    }
}
