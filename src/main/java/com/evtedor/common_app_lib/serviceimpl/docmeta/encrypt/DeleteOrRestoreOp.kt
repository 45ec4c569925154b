/*
 * Deletes or restores one document or folder record in the default Realm database, picked by the
 * meta type and id in the op info. observeDocuments finds the record, then changes its flag,
 * timestamp and parent relation in one transaction. On success it stores an op of the opposite
 * kind, which a later observeDirty call runs once and then drops.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.realm.Realm

/**
 * isRestoreOp picks the direction; isVip only feeds DocMetaUtil.getTimestamp and is copied into
 * the revert op.
 */
class DeleteOrRestoreOp(private val isVip: Boolean,
                        private val isRestoreOp: Boolean,
                        private val deleteOrRestoreOpInfo: DeleteOrRestoreOpInfo) :
        BaseDeleteOrRestoreOp() {

    // The opposite operation, prepared after this one has been applied
    private var revertOp: DeleteOrRestoreOp? = null

    /**
     * Emits false when no record has the id; then nothing is written and revertOp keeps its old
     * value.
     */
    override fun observeDocuments(): Single<Boolean> {
        val docMetaType = deleteOrRestoreOpInfo.metaType
        val id = deleteOrRestoreOpInfo.docId
        AppLogger.w("DocMeta->DeleteOrRestoreOp", "vip: $isVip" +
                " isRestoreOp: $isRestoreOp" +
                " docMetaType: $docMetaType" +
                " id: $id")
        // Only the exact type "document" takes the document branch; any other value is looked up
        // as a folder.
        return when (docMetaType) {
            "document" -> {
                DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<Boolean> {
                    override fun call(realm: Realm): Boolean {
                        var delDocument: DocumentRecord? = realm.where(DocumentRecord::class.java)
                                .equalTo("id", id).findFirst()
                        if (delDocument != null) {
                            // Flag 2 marks a delete and 0 a restore; a delete stamps remoteUpdate
                            // with the current timestamp, a restore resets it to 0.
                            val flag = if (isRestoreOp) 0L else 2L
                            val remoteUpdate: Long = if (!isRestoreOp) DocMetaUtil.getTimestamp(isVip)
                            else 0L
                            realm.executeTransaction(object : Realm.Transaction {
                                override fun execute(realm: Realm) {
                                    delDocument?.let {
                                        // A restore gives flag 0, remoteUpdate 0, target "0" and
                                        // relation op 1 under "0"; a delete passes null and
                                        // unlinks the document from its current folder with op 2.
                                        val targetFolder: String? = if (isRestoreOp) "0" else null
                                        deleteOrRestoreDocument(it, remoteUpdate, flag, targetFolder, realm)

                                        val folderId = if (isRestoreOp) "0"
                                        else it.getFolderId()
                                        // relation op: 1 when restoring, 2 when deleting
                                        DocMetaUtil.updateRelation(
                                                folderId, listOf(RelationEntity(it.getId(),
                                                DocMetaUtil.toRelationDocType("document"))),
                                                if (isRestoreOp) 1 else 2, realm)
                                    }
                                }
                            })
                            // The revert op runs the same record in the opposite direction, so
                            // observeDirty after a delete restores it.
                            val revertOpInfo = DeleteOrRestoreOpInfo(deleteOrRestoreOpInfo.metaType, deleteOrRestoreOpInfo.docId)
                            revertOp = DeleteOrRestoreOp(isVip, !isRestoreOp, revertOpInfo)
                            return true
                        }
                        return false
                    }
                }).map { result -> result.getValue()!! }
            }
            else -> {
                DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<Boolean> {
                    override fun call(realm: Realm): Boolean {
                        var delFolder: Folder? = realm.where(Folder::class.java)
                                .equalTo("id", id).findFirst()
                        if (delFolder != null) {
                            val flag = if (isRestoreOp) 0L else 2L
                            val remoteUpdate: Long = if (isRestoreOp) 0L
                            else DocMetaUtil.getTimestamp(isVip)
                            // Folders also get syncCount 1 and reverse 0 on delete, and syncCount
                            // 0 and reverse 1 on restore.
                            val syncCount: Long = if (isRestoreOp) 0 else 1
                            val reverse: Long = if (isRestoreOp) 1 else 0
                            realm.executeTransaction(object : Realm.Transaction {
                                override fun execute(realm: Realm) {
                                    delFolder?.let {
                                        val targetFolder: String? = if (isRestoreOp) "0" else null
                                        // Here the relation always uses the folder's own
                                        // getFolderId, even on restore; the target "0" goes only
                                        // to deleteOrRestoreFolder.
                                        deleteOrRestoreFolder(it, remoteUpdate, flag, syncCount, reverse, targetFolder, realm)
                                        // relation op: 1 when restoring, 2 when deleting
                                        DocMetaUtil.updateRelation(it.getFolderId(),
                                                listOf(RelationEntity(it.recordId,
                                                        DocMetaUtil.toRelationDocType("folder"))),
                                                if (isRestoreOp) 1 else 2, realm)
                                    }
                                }
                            })
                            val revertOpInfo = DeleteOrRestoreOpInfo(deleteOrRestoreOpInfo.metaType, deleteOrRestoreOpInfo.docId)
                            revertOp = DeleteOrRestoreOp(isVip, !isRestoreOp, revertOpInfo)
                            return true
                        }
                        return false
                    }
                }).map { result -> result.getValue()!! }
            }
        }
    }

    override fun observeDirty(): Single<Boolean> {
        // The log prints true when no revert op is pending.
        AppLogger.w("DocMeta->DeleteOrRestoreOp", "mRevertOp : ${revertOp == null}")
        // With no pending revert op this emits false; otherwise the field is cleared right after
        // taking its Single, so each successful apply can be reversed only once.
        return (revertOp?.observeDocuments() ?: Single.just(false)).apply { revertOp = null }
    }

    companion object
}
