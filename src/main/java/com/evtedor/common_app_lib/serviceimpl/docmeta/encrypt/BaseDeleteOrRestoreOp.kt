/*
 * Applies a deleted-state value and delete time to folders and documents in Realm, and records
 * each change as JSON through DocMetaUtil.updateModification. deleteOrRestoreFolder updates the
 * folder, may move it, records it, then walks its subtree through deleteOrRestoreChildren. That
 * walk switches children from one state to another and recurses into child folders.
 * deleteOrRestoreDocument does the same for one document without a cascade.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import android.text.TextUtils
import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.realm.Realm
import org.json.JSONObject

abstract class BaseDeleteOrRestoreOp : Operation {

    companion object {

        private const val TAG = "DocMeta->BaseDeleteOrRestoreOp"

    }

    // region *** DocMeta部分 ***
    /**
     * @param deleted 目标状态
     * @param deleteTime 删除时间
     */
    fun deleteOrRestoreFolder(delFolder: Folder, deleteTime: Long, deleted: Long,
                              sourceState: Long, receiveState: Long,
                              sourceFolderId: String?, realm: Realm) {
        // The folder itself takes deleted, while its descendants take sourceState, and only if
        // they currently hold receiveState.
        delFolder.setDeleted(deleted)
        delFolder.setDeleteTime(deleteTime)
        // A null or empty sourceFolderId leaves the parent unchanged and is also left out of the
        // recorded JSON.
        if (!TextUtils.isEmpty(sourceFolderId)) {
            delFolder.folderId = sourceFolderId
        }
        saveDocMeta(delFolder.deleted, delFolder.deleteTime ?: 0L, "folder",
                delFolder.recordId, sourceFolderId, realm)
        AppLogger.d(TAG, "insertOrUpdate delDocument: $delFolder")
        // deleteTime is read back from the folder, as 0 if null, so every changed descendant
        // shares the parent's time.
        deleteOrRestoreChildren(realm, delFolder.recordId, delFolder.deleteTime ?: 0L, sourceState, receiveState)
    }

    fun deleteOrRestoreDocument(delDocument: DocumentRecord, deleteTime: Long, encrypted: Long,
                                folderFolderId: String?, realm: Realm) {
        delDocument.setDeleted(encrypted)
        delDocument.setDeleteTime(deleteTime)
        // As for folders, the parent changes only for a non-empty folderFolderId.
        if (!TextUtils.isEmpty(folderFolderId)) {
            delDocument.folderId = folderFolderId
        }
        saveDocMeta(delDocument.deleted, delDocument.deleteTime ?: 0L, "document",
                delDocument.id, folderFolderId, realm)
        AppLogger.d(TAG, "insertOrUpdate delDocument: $delDocument")
    }

    /**
     * Query results are modified in place, so realm must be inside a write transaction; a child
     * whose deleted value differs from childState is skipped along with its whole subtree.
     */
    private fun deleteOrRestoreChildren(realm: Realm, folderId: String, deleteTime: Long, encrypted: Long, childState: Long) {
        val childrenDocuments = realm.where(DocumentRecord::class.java)
                .equalTo("folderId", folderId)
                .and().equalTo("deleted", childState)
                .findAll()

        for (childrenDocument in childrenDocuments) {

            childrenDocument.setDeleted(encrypted)
            childrenDocument.setDeleteTime(deleteTime)
            // Children pass a null folderId, so their JSON holds only deleted and deleteTime.
            saveDocMeta(encrypted, deleteTime, "document", childrenDocument.id, null, realm)
            AppLogger.d(TAG,
                    "doDeleteOrRestoreChildrenFolderRecursive childrenDocument: $childrenDocument")
        }
        val childrenFolders = realm.where(Folder::class.java)
                .equalTo("folderId", folderId)
                .and().equalTo("deleted", childState)
                .findAll()

        for (childrenFolder in childrenFolders) {
            childrenFolder.setDeleted(encrypted)
            childrenFolder.setDeleteTime(deleteTime)
            realm.insertOrUpdate(childrenFolder)
            saveDocMeta(encrypted, deleteTime, "folder", childrenFolder.recordId, null, realm)
            AppLogger.d(TAG,
                    "doDeleteOrRestoreChildrenFolderRecursive childrenDocument: $childrenFolder")
            // Depth-first: for folder A with subfolder B holding document d in childState, B is
            // updated and recorded, then d, before A's next child folder.
            deleteOrRestoreChildren(realm, childrenFolder.recordId, deleteTime, encrypted, childState)
        }
    }

    fun saveDocMeta(encrypted: Long, deleteTime: Long, docMetaType: String, id: String,
                    folderId: String?, realm: Realm) {
        // Example: saveDocMeta(1, 500, "document", "x", null, realm) sends
        // {"deleted":1,"deleteTime":500} for type "document" and id "x"; a non-empty folderId adds
        // a folderId key.
        val json = JSONObject()
        json.put("deleted", encrypted)
        json.put("deleteTime", deleteTime)
        if (!TextUtils.isEmpty(folderId)) {
            json.put("folderId", folderId)
        }
        DocMetaUtil.updateModification(docMetaType, id, json, realm)
    }
    // endregion
}
