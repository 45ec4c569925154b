/*
 * Adapts an Operation to ChangeObserver by returning the operation's observeDirty Single as
 * observeChanged, so dirtiness counts as change.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.app.contract.docmeta.ChangeObserver
import com.evtedor.app.contract.docmeta.Operation
import io.reactivex.Single

class DocMetaOperationAdapter(
        private val operation: Operation
) : ChangeObserver {

    override fun observeChanged(): Single<Boolean> = operation.observeDirty()

}
