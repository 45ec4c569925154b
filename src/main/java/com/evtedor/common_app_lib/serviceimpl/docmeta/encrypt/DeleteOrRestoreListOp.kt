/*
 * Deletes or restores a batch of documents and folders in one Realm transaction and keeps one
 * level of undo. observeDocuments splits the input ids by meta type, runs
 * DeleteOrRestoreTransaction on the default Realm and unwraps its Boolean. After the write
 * commits, the transaction stores in mRevertOp a new op over the same input list with the restore
 * flag flipped. observeDirty hands that op's Single out once and clears it, so it must follow
 * observeDocuments, and a second call yields false.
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
import io.reactivex.functions.Function
import io.realm.Realm

class DeleteOrRestoreListOp(
    private val isVip: Boolean,
    private val isRestoreOp: Boolean,
    private val orRestoreOpDataInfoList: List<DeleteOrRestoreOpInfo>
) : BaseDeleteOrRestoreOp() {

    /**
     * Set only after a committed transaction and cleared by observeDirty; null means there is
     * nothing to undo.
     */
    private var mRevertOp: DeleteOrRestoreListOp? = null
    override fun observeDocuments(): Single<Boolean> {
        AppLogger.w(
            "DocMeta->DeleteOrRestoreListOp",
            "vip: $isVip isRestoreOp: $isRestoreOp size: ${orRestoreOpDataInfoList.size}"
        )

        // Items whose metaType is neither "document" nor "folder" land in neither list and are
        // ignored.
        val documentIds: List<String> = listIdsByType("document")
        val folderIds: List<String> = listIdsByType("folder")

        return DataBaseManager.runOnDefaultRealm(
            DeleteOrRestoreTransaction(
                this, documentIds, folderIds
            )
        ).map(ResultMapper.INSTANCE)
    }

    /**
     * Keeps input order and duplicates, e.g. a(document), b(folder), c(document) gives [a, c] for
     * "document".
     */
    private fun listIdsByType(type: String): List<String> {
        val resultList = mutableListOf<String>()
        for (item in orRestoreOpDataInfoList) {
            if (item.metaType == type) resultList.add(item.docId)
        }
        return resultList
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.w("DocMeta->DeleteOrRestoreListOp", "mRevertOp : ${mRevertOp == null}")
        // Runs the reverse of the last operation once
        val result = mRevertOp?.observeDocuments()
            ?: Single.just(false)
        // Cleared before returning, so the revert is handed out at most once even if the caller
        // never subscribes.
        mRevertOp = null
        return result
    }

    internal class DeleteOrRestoreTransaction(
        private val deleteOp: DeleteOrRestoreListOp,
        private val documentIds: List<String>,
        private val folderIds: List<String>
    ) : DataBaseManager.RealmTask<Boolean> {
        override fun call(realm: Realm): Boolean {
            // Realm refuses an `in` query without values, so a list of one kind only skips the other.
            val documentRecords = if (documentIds.isEmpty()) null else realm.where(DocumentRecord::class.java)
                .`in`("id", documentIds.toTypedArray())
                .findAll()
            val folders = if (folderIds.isEmpty()) null else realm.where(Folder::class.java)
                .`in`("id", folderIds.toTypedArray())
                .findAll()
            // This happens only when both id lists are empty. Ids that match no record give empty
            // results, and the task still commits and returns true.
            if (documentRecords == null && folders == null) {
                return false
            }
            // Every value here depends on isRestoreOp alone. A delete passes a VIP-dependent
            // timestamp, 2, 1 and 0, and a restore passes 0, 0, 0 and 1, so every record in the
            // batch gets the same values.
            val now = if (deleteOp.isRestoreOp) 0L
            else DocMetaUtil.getTimestamp(deleteOp.isVip)
            val realFlag =
                if (deleteOp.isRestoreOp) 0L
                else 2L
            val docFlag =
                if (deleteOp.isRestoreOp) 0L
                else 1L
            val recycledFlag =
                if (deleteOp.isRestoreOp) 1L
                else 0L

            realm.executeTransaction(Realm.Transaction { realmInner ->
                var updateTime: String?
                documentRecords?.forEach {
                    // A restore passes "0" and a delete passes null.
                    updateTime = if (deleteOp.isRestoreOp) "0" else null
                    deleteOp.deleteOrRestoreDocument(it, now, realFlag, updateTime, realmInner)
                    // The parent folder's relation is updated in the same transaction (1 on
                    // restore, 2 on delete), so record flags and relations commit together.
                    DocMetaUtil.updateRelation(
                        it.folderId, mutableListOf(
                            RelationEntity(it.id, DocMetaUtil.toRelationDocType("document"))
                        ), if (deleteOp.isRestoreOp) 1 else 2,
                        realmInner
                    )
                }
                folders?.forEach {
                    updateTime = if (deleteOp.isRestoreOp) "0" else null
                    deleteOp.deleteOrRestoreFolder(
                        it, now, realFlag, docFlag,
                        recycledFlag, updateTime, realmInner
                    )
                    DocMetaUtil.updateRelation(
                        it.folderId, mutableListOf(
                            RelationEntity(it.recordId, DocMetaUtil.toRelationDocType("folder"))
                        ), if (deleteOp.isRestoreOp) 1 else 2,
                        realmInner
                    )
                }
            })
            // Because the revert op reuses the original list, undoing touches exactly the same
            // ids, including any that matched no record.
            deleteOp.mRevertOp = DeleteOrRestoreListOp(
                deleteOp.isVip, !deleteOp.isRestoreOp, deleteOp.orRestoreOpDataInfoList
            )
            return true
        }
    }

    internal class ResultMapper : Function<DataBaseManager.RealmResult<*>, Boolean> {
        /**
         * Unwraps the Boolean returned by DeleteOrRestoreTransaction.call.
         */
        override fun apply(b: DataBaseManager.RealmResult<*>): Boolean = b.getValue() as Boolean

        companion object {
            val INSTANCE = ResultMapper()
        }
    }

    companion object
}
