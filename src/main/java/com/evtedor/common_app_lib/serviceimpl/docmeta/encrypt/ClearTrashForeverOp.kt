/*
 * Permanently clears the trash. Folders and then document records whose deleted flag is 1 or 2 are
 * set to deleted 4 with deleteTime 0. Each pass runs in its own transaction on the default realm.
 * The second pass starts through flatMap only after the first succeeds. Folders go through
 * deleteFolderRecord, which also records the change with saveDocMeta. Documents go through the
 * inherited deleteOrRestoreDocument. The final Single emits the ids of the cleared documents, and
 * undo is not offered.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import android.text.TextUtils
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

class ClearTrashForeverOp : BaseDeleteOrRestoreOp() {

    /**
     * 1.查询 deleted = 1 | deleted = 2 的filemeta信息，先folder后doc
     * 2.彻底删除所有的内容:deleted = 4, deleteTime 为 0
     */
    override fun observeDocuments(): Single<ArrayList<String>> {
        // The folder pass's Boolean is ignored; only its success gates the document pass.
        return clearFoldsForever()
                .flatMap { clearDocumentsForever() }
    }


    override fun observeDirty(): Single<Boolean> {
        // Always fails, since a permanent clear keeps no state to revert.
        return Single.error(IllegalAccessException("not support operation"))
    }

    private fun clearFoldsForever(): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm(ClearTrashResultQuery(this))
                .map(ClearTrashResultMapper)
    }

    private fun clearDocumentsForever(): Single<ArrayList<String>> {
        return DataBaseManager.runOnDefaultRealm(DeletedDocumentsQuery(this))
                .map(TrashIdsMapper)
    }

    /**
     * delStatus is written to deleteTime and delType to deleted, so the call below puts 0 in
     * deleteTime and 4 in deleted.
     */
    private fun deleteFolderRecord(
            delFolder: Folder,
            delStatus: Long,
            delType: Long,
            token: String?,
            realm: Realm
    ) {
        delFolder.deleted = delType
        delFolder.deleteTime = delStatus

        // folderId is overwritten only for a non-empty token; the call in this file passes null,
        // so folderId stays as it was.
        if (!TextUtils.isEmpty(token)) {
            delFolder.folderId = token
        }

        // A null deleteTime is saved as 0.
        saveDocMeta(delFolder.deleted, delFolder.deleteTime ?: 0L, "folder", delFolder.recordId,
                token, realm)

        AppLogger.logDebug("DocMeta->ClearTrashForeverOp", "insertOrUpdate delDocument: $delFolder")
    }

    class ClearTrashResultQuery(
            private val owner: ClearTrashForeverOp
    ) : DataBaseManager.RealmTask<Boolean> {

        override fun call(realm: Realm): Boolean {
            // Only a null query result sets this to false, so an empty result still reports true.
            var hasFolders = true
            val deletedFolders = realm.where(Folder::class.java)
                    .`in`("deleted", arrayOf(1L, 2L)).findAll()
            if (deletedFolders != null) {
                realm.executeTransaction { realm ->
                    for (folder in deletedFolders) {
                        owner.deleteFolderRecord(folder, 0L, 4L, null, realm)
                    }
                }
            } else {
                hasFolders = false
            }
            return hasFolders
        }
    }

    object ClearTrashResultMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {
        override fun apply(result: DataBaseManager.RealmResult<Boolean>): Boolean {
            return result.getValue()!!
        }
    }

    object TrashIdsMapper : Function<DataBaseManager.RealmResult<ArrayList<String>>, ArrayList<String>> {
        override fun apply(result: DataBaseManager.RealmResult<ArrayList<String>>): ArrayList<String> {
            // The non-null assertion makes the Single fail if the result holds no value.
            return result.getValue()!!
        }
    }

    class DeletedDocumentsQuery(
            private val owner: ClearTrashForeverOp
    ) : DataBaseManager.RealmTask<ArrayList<String>> {

        override fun call(realm: Realm): ArrayList<String> {
            // Uses the same 1 or 2 filter as the folder pass, and runs only after that pass has
            // finished.
            val deletedDocuments = realm.where(DocumentRecord::class.java)
                    .`in`("deleted", arrayOf(1L, 2L)).findAll()
            val docIds = arrayListOf<String>()
            if (deletedDocuments != null) {
                realm.executeTransaction { realm ->
                    for (delDocument in deletedDocuments) {
                        owner.deleteOrRestoreDocument(delDocument, 0L, 4L, null, realm)
                        // Every matched document's id is added. With no matches the list is empty
                        // and the Single emits an empty list.
                        docIds.add(delDocument.id)
                    }
                }
            }
            return docIds
        }
    }

    companion object

}
