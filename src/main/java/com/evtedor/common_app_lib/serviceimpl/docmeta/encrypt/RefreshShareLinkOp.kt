/*
 * Regenerates a document's share link and returns its updated share details. observeDocuments runs
 * RefreshShareLinkQuery on the default Realm. The query finds the DocumentRecord by id and runs
 * RefreshTransaction, which assigns a new share id and records the change through DocMetaUtil. It
 * then builds ShareData, and ExtractRefreshResult unwraps that from the RealmResult. observeDirty
 * replays a stored revert operation at most once.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.model.ShareData
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

class RefreshShareLinkOp(private val documentId: String,
                         private val userId: Long) : Operation {

    private var mRevertOp: RefreshShareLinkOp? = null

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->RefreshShareLinkOp", "mRevertOp : ${mRevertOp == null}")
        // When a revert operation is held, its refresh runs on subscription and maps to true;
        // otherwise the Single emits false.
        val result = mRevertOp?.observeDocuments()?.map { true } ?: Single.just(false)
        // The field is cleared before returning, so the next call emits false while the
        // already-built Single keeps the old operation.
        mRevertOp = null
        return result
    }

    override fun observeDocuments(): Single<ShareData> {
        AppLogger.logWarning("DocMeta->RefreshShareLinkOp", "id: $documentId")
        return DataBaseManager.runOnDefaultRealm(RefreshShareLinkQuery(this))
            .map(ExtractRefreshResult)
    }

    class RefreshShareLinkQuery(private val operation: RefreshShareLinkOp)
        : DataBaseManager.RealmTask<ShareData> {

        override fun call(realm: Realm): ShareData {
            // A missing id is treated as an error instead of returning empty share data.
            val targetDocument = realm.where(DocumentRecord::class.java)
                .equalTo("id", operation.documentId).findFirst() ?: throw RuntimeException(
                "RefreshShareLinkOp error id: ${operation.documentId}")

            realm.executeTransaction(RefreshTransaction(this, targetDocument))
            // Fields are read after the transaction commits, so the result carries the new share
            // id alongside the unchanged password.
            return ShareData(targetDocument.name, targetDocument.shareId,
                targetDocument.shareRememberId, targetDocument.sharePassword)
        }

        class RefreshTransaction(private val query: RefreshShareLinkQuery, private val targetDocument: DocumentRecord) : Realm.Transaction {

            // Replaces the share link with a newly generated id and records the modification
            override fun execute(realm: Realm) {
                targetDocument.shareId = DocMetaUtil.generateRandomId(query.operation.userId)
                // Both ids end up equal, so the remember id always follows the latest refresh.
                targetDocument.shareRememberId = targetDocument.shareId
                DocMetaUtil.updateModification(
                    "document",
                    query.operation.documentId, buildShareJson(query.operation, targetDocument.shareId, targetDocument.shareRememberId), realm
                )
            }
        }
    }

    object ExtractRefreshResult : Function<DataBaseManager.RealmResult<ShareData>, ShareData> {
        override fun apply(result: DataBaseManager.RealmResult<ShareData>): ShareData {
            // A null value inside the result throws NullPointerException here.
            return result.getValue()!!
        }
    }

    companion object {
        /**
         * Packs the new share id and remember id into the JSON payload that becomes the recorded
         * modification.
         */
        fun buildShareJson(operation: RefreshShareLinkOp, newShareId: String, shareRememberId: String): JSONObject {
            val json = JSONObject()
            json.put("shareId", newShareId)
            json.put("shareRememberId", shareRememberId)
            return json
        }
    }
}
