/*
 * Stores a new share password on a document record in the default Realm and reports whether it was
 * written. observeDocuments runs SharePasswordCallable, which looks up the record by id. In one
 * transaction it sets the password and logs the change through DocMetaUtil.updateModification.
 * SharePasswordResultMapper unwraps the Boolean, and observeDirty runs revertOp if one is held and
 * otherwise yields false.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

/**
 * 更新 documentRecord 分享密码
 */
class SharePasswordOp(id: String, password: String) : Operation {
    private val documentId: String = id
    private val sharePassword: String = password

    private var revertOp: SharePasswordOp? = null

    override fun observeDocuments(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->SetSharePassword", "id: $documentId")
        return DataBaseManager.runOnDefaultRealm(
            SharePasswordCallable(this)
        )
            .map(
                SharePasswordResultMapper
            )
    }

    private class SharePasswordCallable(private val op: SharePasswordOp) :
        DataBaseManager.RealmTask<Boolean> {
        override fun call(realm: Realm): Boolean {
            // Stays true unless the guard below fails, so false means nothing was written.
            var result = true
            val targetDocument =
                realm.where(
                    DocumentRecord::class.java
                ).equalTo("id", op.documentId).findFirst() as DocumentRecord?

            if (targetDocument == null || op.sharePassword == null) {
                AppLogger.logError("DocMeta->SetSharePassword", "targetDocument null: ${targetDocument == null} password null: ${op.sharePassword == null}")
                result = false
            } else {
                // The password and its modification entry commit together in this transaction.
                realm.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        targetDocument.sharePassword = op.sharePassword

                        val json = JSONObject()
                        // Reads the value back from the record just set, so the entry matches what
                        // was stored.
                        json.put("sharePassword", targetDocument.sharePassword)
                        DocMetaUtil.updateModification("document", op.documentId, json, realm)
                    }
                })
            }
            return result
        }
    }

    private object SharePasswordResultMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {
        override fun apply(realmResult: DataBaseManager.RealmResult<Boolean>): Boolean {
            // A null value makes !! throw a NullPointerException, which map passes on as an error.
            return realmResult.getValue()!!
        }
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning(
            "DocMeta->SetSharePassword",
            "mRevertOp : ${this.revertOp == null}"
        )
        val result = this.revertOp?.let {
            it.observeDocuments()
        } ?: Single.just(false)
        // Cleared after the result is built, so a repeated call returns a Single of false.
        this.revertOp = null
        return result
    }

    companion object DEFAULT
}
