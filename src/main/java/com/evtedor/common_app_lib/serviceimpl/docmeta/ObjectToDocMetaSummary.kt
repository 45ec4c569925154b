package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.model.DocumentChange
import io.reactivex.functions.Function

/**
 * Unchecked cast to DocumentChange; a mismatched type surfaces as onError downstream.
 */
internal object ObjectToDocMetaSummary : Function<Any, DocumentChange> {

    override fun apply(value: Any): DocumentChange {
        return value as DocumentChange
    }
}
