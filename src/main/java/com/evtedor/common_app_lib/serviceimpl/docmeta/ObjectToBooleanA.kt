/*
 * Casts each emitted item to Boolean; other types throw ClassCastException.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.functions.Function

internal object ObjectToBooleanA : Function<Any, Boolean> {

    override fun apply(value: Any): Boolean {
        return value as Boolean
    }
}
