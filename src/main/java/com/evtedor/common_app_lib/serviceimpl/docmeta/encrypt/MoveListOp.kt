/*
 * Moves documents and folders to new parent folders in the local Realm database and keeps the
 * reverse moves so the change can be undone. observeDocuments splits the input by metaType, and
 * MoveCallable applies every document move and then every folder move inside one transaction. Each
 * move rewrites the record's folderId, records the modification and updates relations for both the
 * new and the old parent. Each successful move yields a param pointing back to the old parent, and
 * these become a new MoveListOp held in revertOp. observeDirty replays that reverse op once and
 * then clears it.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.param.DocMetaMoveParam
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

class MoveListOp(private val moveOpInfoList: List<DocMetaMoveParam>) : BaseSyncOp() {

    /**
     * Set by MoveCallable only when at least one move succeeded; read and cleared by observeDirty.
     */
    private var revertOp: MoveListOp? = null


    override fun observeDocuments(): Single<Boolean> {
        // Entries whose metaType is neither "document" nor "folder", including null, land in
        // neither list and are ignored.
        val documentMoveInfoList = filterByMetaType("document")
        val folderMoveInfoList = filterByMetaType("folder")
        AppLogger.logWarning(TAG, "doMove " +
                "documentMoveInfoList: ${documentMoveInfoList.size} " +
                "folderMoveInfoList: ${folderMoveInfoList.size}")
        return DataBaseManager.runOnDefaultRealm(MoveCallable(this, documentMoveInfoList, folderMoveInfoList))
                .map(BooleanMapper)
    }

    private class MoveCallable(private val moveOp: MoveListOp,
                               private val documentMoves: List<DocMetaMoveParam>,
                               private val folderMoves: List<DocMetaMoveParam>)
        : DataBaseManager.RealmTask<Boolean> {


        override fun call(realm: Realm): Boolean {
            // Collects the reverse move for each record actually moved; records that are missing
            // or marked deleted add nothing.
            val cloudIds = ArrayList<DocMetaMoveParam>()
            // All moves share one Realm transaction, so documents are moved before folders and the
            // writes are committed together or rolled back together if one throws.
            realm.executeTransaction(Realm.Transaction {

                if (documentMoves.isNullOrEmpty() && folderMoves.isNullOrEmpty()) return@Transaction
                for (documentMove in documentMoves) {
                    val cloudId = moveOp.moveDocument(documentMove, it)
                    if (cloudId != null) {
                        cloudIds.add(cloudId)
                    }
                }
                for (folderMove in folderMoves) {
                    val cloudId = moveOp.moveFolder(folderMove, it)
                    if (cloudId != null) {
                        cloudIds.add(cloudId)
                    }
                }
            })
            var res = false
            if (cloudIds.isNotEmpty()) {
                res = true
                // Example: document A moved from F1 to F2 yields (document, A, F1), so running the
                // new op moves A back to F1.
                moveOp.revertOp = MoveListOp(cloudIds)
            }
            return res
        }

    }

    /**
     * Moves the document into the target folder and returns the move that puts it back,
     * or null if the document does not exist.
     */
    private fun moveDocument(moveOpInfo: DocMetaMoveParam, realm: Realm): DocMetaMoveParam? {
        val sourceDocument = realm.where(DocumentRecord::class.java)
                .equalTo("id", moveOpInfo.id).and().equalTo("deleted", 0L).findFirst()
        if (sourceDocument != null) {
            val json = JSONObject()
            json.put("folderId", moveOpInfo.folderId)
            // Captured before the overwrite because it is needed both for the old parent's
            // relation update and for the returned reverse move.
            val sourceFolderLastParentFolderId = sourceDocument.folderId
            sourceDocument.folderId = moveOpInfo.folderId
            // metaType is non-null here because moveDocument is only fed entries that
            // filterByMetaType matched against "document".
            DocMetaUtil.updateModification(moveOpInfo.metaType!!, moveOpInfo.id, json, realm)
            // relation to the new parent folder
            DocMetaUtil.updateRelation(sourceDocument.folderId,
                    mutableListOf(RelationEntity(sourceDocument.id, DocMetaUtil.toRelationDocType("document"))), 1, realm)
            // relation to the previous parent folder
            DocMetaUtil.updateRelation(sourceFolderLastParentFolderId,
                    mutableListOf(RelationEntity(sourceDocument.id, DocMetaUtil.toRelationDocType("document"))), 2, realm)
            return DocMetaMoveParam(moveOpInfo.metaType, moveOpInfo.id, sourceFolderLastParentFolderId)
        } else {
            AppLogger.logError(BASE_TAG, "sourceDocument is null")
            return null
        }
    }

    /**
     * Moves the folder into the target folder and returns the move that puts it back,
     * or null if the folder does not exist.
     */
    private fun moveFolder(moveOpInfo: DocMetaMoveParam, realm: Realm): DocMetaMoveParam? {
        val sourceFolder = realm.where(Folder::class.java)
                .equalTo("id", moveOpInfo.id).and().equalTo("deleted", 0L).findFirst()
        if (sourceFolder != null) {
            val json = JSONObject()
            json.put("folderId", moveOpInfo.folderId)
            val sourceFolderLastParentFolderId = sourceFolder.folderId
            sourceFolder.folderId = moveOpInfo.folderId
            DocMetaUtil.updateModification(moveOpInfo.metaType!!, moveOpInfo.id, json, realm)
            // relation to the new parent folder
            DocMetaUtil.updateRelation(sourceFolder.folderId,
                    mutableListOf(RelationEntity(sourceFolder.recordId, DocMetaUtil.toRelationDocType("folder"))), 1, realm)
            // relation to the previous parent folder
            DocMetaUtil.updateRelation(sourceFolderLastParentFolderId,
                    mutableListOf(RelationEntity(sourceFolder.recordId, DocMetaUtil.toRelationDocType("folder"))), 2, realm)
            return DocMetaMoveParam(moveOpInfo.metaType, moveOpInfo.id, sourceFolderLastParentFolderId)
        } else {
            AppLogger.logError(BASE_TAG, "sourceFolder is null")
            return null
        }
    }

    private fun filterByMetaType(metaType: String): List<DocMetaMoveParam> {
        val result = ArrayList<DocMetaMoveParam>()
        for (moveOp in moveOpInfoList) {
            if (moveOp.metaType == metaType) {
                result.add(moveOp)
            }
        }
        return result
    }

    private object BooleanMapper : Function<Any, Boolean> {
        override fun apply(result: Any): Boolean {
            // Unwraps the value of the RealmResult emitted by runOnDefaultRealm; any other
            // emission type fails with a ClassCastException.
            return (result as DataBaseManager.RealmResult<*>).value as Boolean
        }
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning(TAG, "mRevertOp : ${revertOp == null}")
        // Without a prior successful observeDocuments there is nothing to revert, so the result is
        // simply false.
        val builder = revertOp?.observeDocuments() ?: Single.just(false)
        // Cleared right away so a second call without a new observeDocuments returns false instead
        // of reverting twice.
        revertOp = null
        return builder
    }

    companion object {
        private const val TAG = "DocMeta->MoveListOp"
        private const val BASE_TAG = "DocMeta->BaseMoveOp"
    }

}
