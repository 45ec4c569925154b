/*
 * Handles bridge results that list files whose local changes were pushed. Each entry's file id and
 * finished flag become a DocDataSyncStatusInfo, and the whole batch goes to batchQueryDocMeta.
 * When an emitted DocumentDataChange reports a change, the listener passed in is told that the
 * definition sync status changed. Errors from the query are only logged, at info level, by
 * ErrorLogConsumer.
 */
package com.evtedor.app.list.bridge.rnhandler

import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.model.DocumentDataChange
import com.evtedor.app.contract.docmeta.param.DocDataSyncStatusInfo
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer

class DocDataChangeHandler2(
        private val docMetaService: DocMetaService?,
        private val definitionSyncStatusChangeListener: DefinitionSyncStatusChangeListener
) : RNBridgeService.ResultConsumer<List<DocLocalChangePushFinishParam>>() {

    companion object {
        private const val LOG_TAG = "DocDataChangeNotify"
    }

    override fun accept(param: List<DocLocalChangePushFinishParam>?) {
        if (param == null || param.isEmpty()) {
            AppLogger.logError(LOG_TAG, "param is Empty")
            return
        }
        AppLogger.logDebug(LOG_TAG, "handle message param length: ${param.size}")
        val list: List<DocDataSyncStatusInfo> = toDocChangeList(param)
        // Without a DocMetaService the converted batch is dropped without any logging.
        val observable = docMetaService?.batchQueryDocMeta(list)
                ?: return
        // Each emitted value is checked on its own, so one batch can notify the listener several
        // times.
        observable.subscribe(SyncChangedConsumer(), ErrorLogConsumer)
    }

    private fun toDocChangeList(params: List<DocLocalChangePushFinishParam>): List<DocDataSyncStatusInfo> {
        val docList = ArrayList<DocDataSyncStatusInfo>()
        params.forEach { docItem ->
            docList.add(DocDataSyncStatusInfo(docItem.fileId, docItem.finished))
        }
        return docList
    }

    object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.logInfo(LOG_TAG, throwable)
        }
    }

    /**
     * Inner so it can reach the handler's listener; unchanged results are only logged.
     */
    private inner class SyncChangedConsumer : Consumer<DocumentDataChange> {
        override fun accept(value: DocumentDataChange) {
            AppLogger.logDebug(LOG_TAG, "changed: ${value.changed}")
            if (value.changed) {
                definitionSyncStatusChangeListener.onDefinitionSyncStatusChanged()
            }
        }
    }

    interface DefinitionSyncStatusChangeListener {
        fun onDefinitionSyncStatusChanged()
    }
}
