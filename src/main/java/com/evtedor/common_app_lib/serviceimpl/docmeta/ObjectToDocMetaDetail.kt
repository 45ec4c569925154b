/*
 * Casts each emitted item to DocumentBase and returns it unchanged; other types throw
 * ClassCastException.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.model.DocumentBase
import io.reactivex.functions.Function

internal object ObjectToDocMetaDetail : Function<Any, DocumentBase> {

    override fun apply(value: Any): DocumentBase {
        return value as DocumentBase
    }
}
