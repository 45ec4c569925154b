package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.ChangeObserver
import com.evtedor.app.contract.docmeta.Operation
import io.reactivex.functions.Function
import io.reactivex.v

class DocMetaOperator {

    fun execute(operation: Operation): v<out Any> {
        return operation.observeDocuments()
    }

    fun executeAndMap(operation: Operation): v<ChangeObserver> {
        // The emitted value is ignored; each one yields a new DocMetaOperationAdapter around the
        // same operation.
        return operation.observeDocuments().b(Function<Any, ChangeObserver> { DocMetaOperationAdapter(operation) })
    }
}
