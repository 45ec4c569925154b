/*
 * Sets or clears the encrypted flag on one folder or document record in the default Realm. In the
 * same transaction, it records that change through DocMetaUtil.updateModification. When
 * observeDocuments succeeds, it stores an inverse operation, and observeDirty later runs that
 * inverse once. observeDirty can only undo something after observeDocuments has returned true.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import org.json.JSONObject

/**
 * A metaType of "folder" selects the Folder table, and any other string is handled as a
 * DocumentRecord.
 */
class EncryptOperation(private val metaType: String, id: String, private val encrypted: Boolean) :
        Operation {
    companion object

    private val docId: String = id
    private var revertOp: EncryptOperation? = null
    override fun observeDocuments(): Single<Boolean> {
        AppLogger.i("DocMeta->EncryptOp", "metaType: $metaType id: $docId encrypted: $encrypted")
        return when (metaType) {
            "folder" -> DataBaseManager.runOnDefaultRealm(DataBaseManager.RealmTask<Boolean> {
                val targetFolder = it.where(Folder::class.java).equalTo("id", docId).findFirst()
                if (targetFolder != null) {
                    it.executeTransaction {
                        // The flag is stored as a Long: 1 for true, 0 for false. The JSON field
                        // carries that same number, so encrypted=false gives {"encrypted":0}.
                        targetFolder.encrypted = if (encrypted) 1L else 0L
                        val fieldObject = JSONObject()
                        fieldObject.put("encrypted", targetFolder.encrypted)
                        DocMetaUtil.updateModification(metaType, docId, fieldObject, it)
                    }
                    // Undoing a folder change applies the opposite flag
                    revertOp = EncryptOperation(metaType, docId, !encrypted)
                    true
                } else {
                    AppLogger.e("DocMeta->EncryptOp", "targetDocument is null")
                    // A missing id returns false without writing anything, and any earlier
                    // revertOp stays in place.
                    false
                }
            }).map { it.getValue() }
            else -> DataBaseManager.runOnDefaultRealm(DataBaseManager.RealmTask<Boolean> {
                val targetDocument =
                        it.where(DocumentRecord::class.java).equalTo("id", docId).findFirst()
                        if (targetDocument != null) {
                            it.executeTransaction {
                                targetDocument.encrypted = if (encrypted) 1L else 0L
                                val fieldObject = JSONObject()
                                fieldObject.put("encrypted", targetDocument.encrypted)
                                DocMetaUtil.updateModification(metaType, docId, fieldObject, it)
                            }
                            // Running this inverse through observeDocuments flips the flag back
                            // and sets the inverse's own revertOp.
                            revertOp = EncryptOperation(metaType, docId, !encrypted)
                            true
                        } else {
                            AppLogger.e("DocMeta->EncryptOp", "targetDocument is null")
                            false
                        }
            }).map { it.getValue() }
        }
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.i("DocMeta->EncryptOp", "mRevertOp : " + (revertOp == null))
        // The revert runs at most once: the field is cleared right after, so a second call, or one
        // made before any change is recorded, yields false.
        val result = revertOp?.observeDocuments() ?: Single.just(false)
        revertOp = null
        return result
    }
}
