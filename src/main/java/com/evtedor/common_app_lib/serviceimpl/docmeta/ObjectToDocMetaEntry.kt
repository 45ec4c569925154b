/*
 * Casts each item to DocMetaEntry and returns the same object; mismatches throw
 * ClassCastException.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.model.DocMetaEntry
import io.reactivex.functions.Function

internal object ObjectToDocMetaEntry : Function<Any, DocMetaEntry> {

    override fun apply(value: Any): DocMetaEntry {
        return value as DocMetaEntry
    }
}
