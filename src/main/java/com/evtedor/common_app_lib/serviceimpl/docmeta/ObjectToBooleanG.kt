/*
 * Mapper that casts each item to Boolean; non-Boolean values throw ClassCastException.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.functions.Function

internal object ObjectToBooleanG : Function<Any, Boolean> {

    override fun apply(value: Any): Boolean {
        return value as Boolean
    }
}
