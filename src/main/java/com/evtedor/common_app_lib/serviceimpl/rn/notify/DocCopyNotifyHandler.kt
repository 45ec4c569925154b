/*
 * On a document-copy notification, this handler logs the old and new ids, refreshes document
 * metadata and reports an analytics event carrying both ids and the code. A null payload still
 * triggers the refresh and the report. In that case the ids are sent as empty strings and the code
 * as -999999.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.notify

import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.util.AppLogger

class DocCopyNotifyHandler(private val docMetaService: DocMetaService,
                           private val analyticService: ReportService)
    : RNBridgeService.ResultConsumer<DocCopyParam>() {
    override fun accept(data: DocCopyParam?) {
        AppLogger.logDebug("DocCopyNotify", "oldId: " + data?.oldFileId + "newId: " + data?.newFileId)
        docMetaService.refreshDocMeta()
        val map = mutableMapOf<String, Any>()
        map["old_docId"] = data?.oldFileId ?: ""
        map["new_docId"] = data?.newFileId ?: ""
        map["code"] = data?.code ?: -999999
        analyticService.reportEvent("dev_exception_create_doc_copy", map)
    }
}
