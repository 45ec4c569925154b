/*
 * Sends one "client_file_open" event through ReportService when an outline, folder or template is
 * opened or a document is created. Each public method fixes the item type, source and mode for its
 * case and forwards to logFileOpen, which copies only the parameters that are present into an
 * ordered map. Outline opens and creations also attach the current sort setting through
 * getSortParam.
 */
package com.evtedor.app.facade.tracking

import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.constant.AnalyticConstant
import com.evtedor.app.contract.docmeta.MetaFieldDefine.DocCreateType
import com.evtedor.app.facade.metadata.MetaDataHelper

/**
 * Reports file open events to the analytics service.
 */
class DocumentAnalyticsReporter constructor(
        private val analyticService: ReportService
) {

    private fun logFileOpen(@AnalyticConstant.ParamValue source: String?,
                          @AnalyticConstant.ParamValue itemType: String,
                          @AnalyticConstant.ParamValue fileManagerMode: String?,
                          documentType: Int,
                          @AnalyticConstant.ParamValue mode: String?,
                          level: Int,
                          documentId: String?,
                          folderId: String?,
                          templateId: String?) {
        // Null arguments are skipped, so the map holds only keys with values, in insertion order;
        // for example, reportFolderOpen("home", 2, "f1") yields source, item_type, level and
        // folder_id.
        val map = LinkedHashMap<String, Any>().apply {
            source?.let { put("source", it) }
            put("item_type", itemType)
            fileManagerMode?.let { put("file_manager_mode", it) }
            // DocCreateType.getUnknownValue() means "no type", so document_type is omitted rather than
            // sent.
            if (documentType != DocCreateType.getUnknownValue()) {
                put("document_type", documentType)
            }
            mode?.let { put("mode", it) }
            // A negative level, such as -1, leaves out the key, while zero is still sent.
            if (level >= 0) {
                put("level", level)
            }
            documentId?.let { put("document_id", it) }
            folderId?.let { put("folder_id", it) }
            templateId?.let { put("template_id", it) }
        }
        analyticService.reportEvent("client_file_open", map)
    }

    private fun getSortParam():String? {
        // Any other or missing sort field maps to null, which drops file_manager_mode.
        return when(MetaDataHelper.getSortField()) {
            "customSort" -> "custom"
            "updateTime" -> "sort_by_edit_time"
            "name" -> "sort_by_title"
            else -> null
        }
    }

    fun reportOutlineOpen(@AnalyticConstant.ParamValue source: String?, documentType: Int,
                          level: Int, docId: String?) {
        logFileOpen(source, "document",
                getSortParam(),
                documentType, "OUTLINE", level, docId, null, null)
    }

    fun reportFolderOpen(@AnalyticConstant.ParamValue source: String?, level: Int, folderId: String?) {
        // Passing the unknown type keeps document_type out of folder events.
        logFileOpen(source, "folder",
                null, DocCreateType.getUnknownValue(), null, level, null, folderId, null)
    }

    fun reportTemplateOpen(templateId: String?, level: Int) {
        logFileOpen("template", "template",
                null, DocCreateType.getUnknownValue(), "OUTLINE", level,
                null, null, templateId)
    }

    fun reportDocumentCreate(id: String, level: Int, @DocCreateType documentType: Int) {
        // The source is fixed to "new", and the non-null id always fills document_id.
        logFileOpen("new", "document",
                getSortParam(),
                documentType, "OUTLINE", level, id, null, null)
    }
}
