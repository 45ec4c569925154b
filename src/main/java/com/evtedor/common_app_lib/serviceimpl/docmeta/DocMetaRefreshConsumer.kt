/*
 * Consumer for MetaSyncResult values that calls back into the DocMetaServiceImpl it was built
 * with.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.evtedor.common_app_lib.serviceimpl.docmeta.sync.MetaSyncResult
import io.reactivex.functions.Consumer

internal class DocMetaRefreshConsumer : Consumer<Any> {

    private val service: DocMetaServiceImpl

    constructor(service: DocMetaServiceImpl) {
        this.service = service
    }

    override fun accept(value: Any) {
        val result = value as MetaSyncResult
        // Listeners are notified only when the remote document changed.
        if (result.remoteDocChanged) {
            service.notifyMetaChange()
        }
        // Restarted after every result, changed or not.
        service.restartModificationTimer()
    }
}
