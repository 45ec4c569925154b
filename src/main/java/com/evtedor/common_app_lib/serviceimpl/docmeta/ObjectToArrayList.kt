/*
 * Casts each emitted item to ArrayList<*>; any other type throws ClassCastException.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.functions.Function
import java.util.ArrayList

internal object ObjectToArrayList : Function<Any, ArrayList<*>> {

    override fun apply(value: Any): ArrayList<*> {
        return value as ArrayList<*>
    }
}
