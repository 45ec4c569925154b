package com.evtedor.app.list.backup

import android.content.Context
import com.evtedor.app.appname.AppNameHelper
import com.evtedor.app.contract.backup.DocumentBackupService
import com.evtedor.app.contract.backup2.DocumentLocalBackup
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.list.ListResources
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.util.AppLogger

class BackupListPresenter(private val documentLocalBackupService: DocumentBackupService, private val context: Context) :
        BasePresenter<BackupListView>() {

    companion object {
        private const val TAG = "BackupListListPresenter"
    }

    fun fetchFolderList(documentId: String?) {
        AppLogger.logWarning(TAG, "fetchFolderList: mDocumentId = $documentId")
        // No scheduler is set here, so both callbacks run on whatever thread listBackups emits on.
        addDisposable(documentLocalBackupService.listBackups(documentId)
                .map { toDocumentBeans(it) }
                .subscribe({ result ->
                    view.showDocumentList(result)
                }, { error ->
                    view.showError(error.message)
                }))
    }

    private fun toDocumentBeans(list: List<Any?>): ArrayList<DocumentBean> {
        val documentBeans = ArrayList<DocumentBean>()
        for (i in list.indices) {
            // Each element is cast to DocumentLocalBackup, so an element of any other type throws
            // a ClassCastException inside map, and RxJava routes it to showError.
            val bean = list[i] as DocumentLocalBackup
            val documentBean = DocumentBean()
            documentBean.createTime = bean.backupCreateTime
            documentBean.updateTime = bean.lastUpdateTime
            documentBean.id = bean.documentId
            // The displayed name is the localized backup name template filled with the document name.
            val name = AppNameHelper.getText(context, ListResources.ListStringResource.MubuNative_List_BackupName, "name", bean.documentName)
            documentBean.name = name
            documentBeans.add(documentBean)
        }
        return documentBeans
    }
}
