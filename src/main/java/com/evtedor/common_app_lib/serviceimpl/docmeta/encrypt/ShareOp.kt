/*
 * Turns sharing of one document record on or off in the default Realm and returns the resulting
 * share fields. observeDocuments runs ShareCallable on the database. ShareCallable finds the
 * record by id, updates shareId and shareRememberId in one transaction, logs the change through
 * DocMetaUtil.updateModification, and stores an opposite ShareOp as revertOp. ShareResultMapper
 * then unwraps the database result. observeDirty runs the stored revert op once and maps its
 * success to true, so it has work only after a share task has run.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import android.text.TextUtils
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

class ShareOp(id: String, shared: Boolean, uid: Long) : Operation {
    private val documentId: String = id
    private val shared: Boolean = shared
    private val uid: Long = uid

    /**
     * Stays null until ShareCallable has run for this op, and observeDirty reads it and then
     * clears it.
     */
    private var revertOp: ShareOp? = null

    override fun observeDocuments(): Single<ShareData> {
        AppLogger.logWarning("DocMeta->ShareOp", "id: $documentId shared: $shared uid: $uid")
        return DataBaseManager.runOnDefaultRealm(
            ShareCallable(
                this
            )
        )
            .map(
                ShareResultMapper
            )
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning(
            "DocMeta->ShareOp",
            "mRevertOp : ${this.revertOp == null}"
        )
        // revertOp is read and cleared when the Single is built, not when it runs, so a second
        // call returns a Single of false. When the revert op runs, it sets its own revertOp, not
        // this one's.
        return (this.revertOp?.observeDocuments()?.map(
            ShareSuccessMapper
        )
            ?: Single.just(false))
            .also {
                revertOp = null
            }
    }

    private class ShareCallable(private val op: ShareOp) : DataBaseManager.RealmTask<ShareData> {
        override fun call(realm: Realm): ShareData {
            // Throws when no record has this id, so nothing is written and revertOp keeps its old
            // value.
            val targetDocument =
                realm.where(
                    DocumentRecord::class.java
                ).equalTo("id", op.documentId).findFirst() as DocumentRecord?
                    ?: throw RuntimeException("ShareOp error id: ${op.documentId} shared: ${op.shared}")
            realm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Example with shareId "a": unsharing leaves shareId null and shareRememberId
                    // "a", and sharing again restores "a" in both fields. With no remembered id,
                    // sharing creates a new id and stores it in both fields.
                    if (!op.shared) {
                        // Remember the current share id before clearing it
                        targetDocument.shareRememberId = targetDocument.shareId
                        targetDocument.shareId = null
                    } else if (TextUtils.isEmpty(targetDocument.shareRememberId)) {
                        targetDocument.shareId = DocMetaUtil.generateRandomId(op.uid)
                        targetDocument.shareRememberId = targetDocument.shareId
                    } else {
                        targetDocument.shareId = targetDocument.shareRememberId
                        targetDocument.shareRememberId = targetDocument.shareId
                    }
                    // Built after the branch, so the params carry the values just written, and
                    // they are logged in the same transaction.
                    val params = buildShareParams(op,
                        targetDocument.shareId,
                        targetDocument.shareRememberId
                    )
                    DocMetaUtil.updateModification("document", op.documentId, params, realm)
                }
            })
            // The revert op restores the previous share state
            op.revertOp = ShareOp(op.documentId, !op.shared, op.uid)
            // Read after the transaction commits, so these fields show the new state, and the
            // password is passed through unchanged.
            return ShareData(
                targetDocument.name, targetDocument.shareId,
                targetDocument.shareRememberId, targetDocument.sharePassword
            )
        }
    }

    private object ShareResultMapper : Function<DataBaseManager.RealmResult<ShareData>, ShareData> {
        override fun apply(realmResult: DataBaseManager.RealmResult<ShareData>): ShareData {
            // A null value makes !! throw a NullPointerException, which map passes downstream as
            // an error.
            return realmResult.getValue()!!
        }
    }

    private object ShareSuccessMapper : Function<ShareData, Boolean> {
        override fun apply(result: ShareData): Boolean {
            // The revert's share data is ignored, and only success counts.
            return true
        }
    }

    companion object COMPANION {
        @JvmStatic
        private fun buildShareParams(
            op: ShareOp,
            shareId: String?,
            shareRememberId: String?
        ): JSONObject {
            val obj = JSONObject()
            // org.json removes a key when put is given null, so JSONObject.NULL keeps both keys
            // present with an explicit null.
            obj.put("shareId", shareId ?: JSONObject.NULL)
            obj.put("shareRememberId", shareRememberId ?: JSONObject.NULL)
            return obj
        }
    }
}
