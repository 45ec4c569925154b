/*
 * Casts each emitted item to String; other types throw ClassCastException.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.functions.Function

internal object ObjectToString : Function<Any, String> {

    override fun apply(value: Any): String {
        return value as String
    }
}
