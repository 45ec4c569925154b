/*
 * Permanently removes a single document or folder. observeDocuments logs the request, picks a
 * Realm task by the op info's metaType, runs it with DataBaseManager.runOnDefaultRealm and unwraps
 * the task's Boolean from the wrapped result. Each task looks the record up by id, returns false
 * if it is absent, and otherwise calls the base class's delete-or-restore helper inside a write
 * transaction and returns true. No undo is offered, because observeDirty always fails.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

class DeleteForeverOp(private val deleteOrRestoreOpInfo: DeleteOrRestoreOpInfo) : BaseDeleteOrRestoreOp() {

    override fun observeDocuments(): Single<Boolean> {
        AppLogger.w(
            "DocMeta->DeleteForeverOp",
            " docMetaType: ${deleteOrRestoreOpInfo.metaType} id: ${deleteOrRestoreOpInfo.docId}"
        )
        // Only the exact string "document" selects the document task; "folder" and any other or
        // empty type go to the folder lookup, which returns false when no Folder has that id.
        return when (deleteOrRestoreOpInfo.metaType) {
            "document" -> DataBaseManager.runOnDefaultRealm(
                DeleteDocumentTransaction(this)
            ).map(ResultMapper.INSTANCE)
            else -> DataBaseManager.runOnDefaultRealm(
                DeleteFolderTransaction(this)
            ).map(ResultMapper2.INSTANCE)
        }
    }

    override fun observeDirty(): Single<Boolean> {
        // The Single errors instead of emitting false, so subscribers receive
        // IllegalAccessException.
        return Single.error(IllegalAccessException("not support operation"))
    }

    internal class DeleteDocumentTransaction(
        private val deleteOp: DeleteForeverOp
    ) : DataBaseManager.RealmTask<Boolean> {
        override fun call(realm: Realm): Boolean {
            // A missing id ends the task with false before any write transaction is opened, so
            // nothing is changed.
            val docRecord: DocumentRecord = realm.where(DocumentRecord::class.java)
                .equalTo("id", deleteOp.deleteOrRestoreOpInfo.docId)
                .findFirst() ?: return false
            realm.executeTransaction { realmInner ->
                // Mark the document as deleted forever
                deleteOp.deleteOrRestoreDocument(
                    docRecord,
                    0L,
                    4L,
                    null,
                    realmInner
                )
            }
            return true
        }
    }

    internal class DeleteFolderTransaction(
        private val deleteOp: DeleteForeverOp
    ) : DataBaseManager.RealmTask<Boolean> {

        override fun call(realm: Realm): Boolean {
            val folder: Folder = realm.where(Folder::class.java)
                .equalTo("id", deleteOp.deleteOrRestoreOpInfo.docId)
                .findFirst() ?: return false
            realm.executeTransaction { realmInner ->
                // Mark the folder as deleted forever
                deleteOp.deleteOrRestoreFolder(
                    folder, 0L,
                    4L,
                    4L,
                    1L,
                    null, realmInner
                )
            }
            return true
        }
    }

    internal class ResultMapper : Function<DataBaseManager.RealmResult<*>, Boolean> {
        /**
         * The cast assumes the task's Boolean result; any other value would throw inside map and
         * reach the subscriber as an error.
         */
        override fun apply(b: DataBaseManager.RealmResult<*>): Boolean = b.value as Boolean

        companion object {
            val INSTANCE = ResultMapper()
        }
    }

    internal class ResultMapper2 : Function<DataBaseManager.RealmResult<*>, Boolean> {
        override fun apply(b: DataBaseManager.RealmResult<*>): Boolean = b.value as Boolean

        companion object {
            val INSTANCE = ResultMapper2()
        }
    }

    companion object
}
