/*
 * Subscribes to an Operation's observeDocuments stream and either passes its value through
 * unchanged or swaps it for a DocMetaOperationAdapter wrapping that operation.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.ChangeObserver
import com.evtedor.app.contract.docmeta.Operation
import io.reactivex.functions.Function
import io.reactivex.Single

class DocMetaOperator {

    fun execute(operation: Operation): Single<out Any> {
        return operation.observeDocuments()
    }

    fun executeAndMap(operation: Operation): Single<ChangeObserver> {
        return operation.observeDocuments().map(Function<Any, ChangeObserver> { DocMetaOperationAdapter(operation) })
    }
}
