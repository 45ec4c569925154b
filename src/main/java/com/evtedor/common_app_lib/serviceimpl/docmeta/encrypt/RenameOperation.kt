/*
 * Renames a folder or a document by id and keeps a one-shot undo that holds the old name.
 * observeDocuments takes the Folder path when metaType is "folder" and the DocumentRecord path for
 * any other value. Each path reads the old name, then inside a Realm transaction writes the new
 * name and a fresh updateTime and reports them through DocMetaUtil.updateModification. Only after
 * that write does it store the undo. Each mapper reads the emitted RealmResult's value as the
 * Boolean outcome, and observeDirty replays and clears the undo.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

class RenameOperation(private val metaType: String,
                      private val newName: String,
                      private val id: String) : Operation {
    // Restores the previous name; set after a successful rename and used once by observeDirty()
    private var revertOp: RenameOperation? = null

    override fun observeDocuments(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->RenameOp", "metaType: $metaType id: $id name: $newName")
        // Only the exact string "folder" selects folders; "note", "" or any other value renames a
        // DocumentRecord.
        when (metaType) {
            "folder" -> {
                return DataBaseManager.runOnDefaultRealm(RenameFolderTransaction())
                    .map(RenameFolderResultMapper.instance)
            }
            else -> {
                return DataBaseManager.runOnDefaultRealm(RenameTransaction())
                    .map(RenameResultMapper.instance)
            }
        }
    }

    /**
     * Always builds exactly the two keys name and updateTime. Both writers pass the values just
     * stored on the row, so the reported modification matches the row.
     */
    private fun buildUpdateJson(name: String, updateTime: Long): JSONObject {
        val json = JSONObject()
        json.put("name", name)
        json.put("updateTime", updateTime)
        return json
    }

    private inner class RenameTransaction : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm): Any {
            val document = realm.where(DocumentRecord::class.java)
                .equalTo("id", id).findFirst()
            // A missing row returns false before any write, so no updateModification call is made
            // and revertOp keeps its earlier value.
            if (document == null) {
                AppLogger.logError("DocMeta->RenameOp", "targetDocument is null")

                return false
            }
            // Read before the write block runs, because the block overwrites the managed object's
            // name.
            val name = document.name
            realm.executeTransaction(RenameWriteBlock(document))

            // The undo keeps the same metaType and id, so it renames the same row back. A new
            // document has no name yet: its undo gives it an empty one.
            revertOp = RenameOperation(metaType, name ?: "", id)
            return true
        }

        private inner class RenameWriteBlock(private val record: DocumentRecord) : Realm.Transaction {
            override fun execute(realm: Realm) {
                record.name = newName
                // The time is taken once and read back from the record, so the JSON timestamp
                // equals the stored one.
                record.updateTime = System.currentTimeMillis()
                DocMetaUtil.updateModification(metaType, record.id, buildUpdateJson(record.name, record.updateTime), realm)
            }
        }
    }

    private class RenameResultMapper private constructor() : Function<Any, Boolean> {

        @Throws(Exception::class)
        override fun apply(o: Any): Boolean {
            val result = o as DataBaseManager.RealmResult<*>
            // A RealmResult whose value is not a Boolean throws ClassCastException here and fails
            // the Single.
            return result.getValue() as Boolean
        }

        companion object {
            val instance = RenameResultMapper()
        }
    }

    private inner class RenameFolderTransaction : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm): Any {
            val folder = realm.where(Folder::class.java)
                .equalTo("id", id).findFirst()
            if (folder == null) {
                AppLogger.logError("DocMeta->RenameOp", "targetFolder is null")
                return false
            }
            val name = folder.name
            realm.executeTransaction(RenameFolderWriteBlock(folder))
            // Unlike the document path, the folder's name is used as is, with no empty-string
            // fallback.
            revertOp = RenameOperation(metaType, name, id)
            return true
        }

        private inner class RenameFolderWriteBlock(private val folder: Folder) : Realm.Transaction {
            override fun execute(realm: Realm) {
                folder.name = newName
                folder.updateTime = System.currentTimeMillis()

                // Folders report under recordId, while the document path reports under the
                // record's id.
                DocMetaUtil.updateModification(metaType, folder.recordId, buildUpdateJson(folder.name, folder.updateTime), realm)
            }
        }
    }

    private class RenameFolderResultMapper private constructor() : Function<Any, Boolean> {

        @Throws(Exception::class)
        override fun apply(o: Any): Boolean {
            val result = o as DataBaseManager.RealmResult<*>
            return result.getValue() as Boolean
        }

        companion object {
            val instance = RenameFolderResultMapper()
        }
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->RenameOp", "mRevertOp : ${revertOp == null}")
        val observable = if (revertOp != null) {
            // Calling observeDirty again afterwards emits false, because the stored undo is
            // cleared below.
            revertOp!!.observeDocuments()
        } else {
            Single.just(false)
        }
        revertOp = null
        return observable
    }

}
