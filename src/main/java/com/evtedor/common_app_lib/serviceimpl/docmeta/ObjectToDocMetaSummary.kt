package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.model.DocumentDataChange
import io.reactivex.functions.Function

/**
 * Unchecked cast to DocumentDataChange; a mismatched type surfaces as onError downstream.
 */
internal object ObjectToDocMetaSummary : Function<Any, DocumentDataChange> {

    override fun apply(value: Any): DocumentDataChange {
        return value as DocumentDataChange
    }
}
