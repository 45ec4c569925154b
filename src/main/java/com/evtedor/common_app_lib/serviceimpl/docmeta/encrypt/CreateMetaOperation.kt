/*
 * Builds a new document or folder metadata record from the constructor values and stores it in the
 * default Realm database, then emits the record's id as a Single. The stored JSON is written in
 * one Realm transaction together with a modification entry and a relation entry that attaches the
 * record to the parent folder. The two branches differ only in the model class, the type string
 * and one field: documents store the create type, while folders store a version.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import android.text.TextUtils
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import org.json.JSONObject

class CreateMetaOperation constructor(
        private val metaType: String,
        private val docId: String?,
        private val docName: String?,
        private val parentFolderId: String,
        private val userId: Long,
        @MetaFieldDefine.DocCreateType
        private val docCreateType: Int
) : Operation {
    /**
     * Always emits false; no state is read.
     */
    override fun observeDirty(): Single<Boolean> {
        return Single.just<Boolean>(false)
    }

    override fun observeDocuments(): Single<String> {
        // When docId is null or empty, a new id is generated from userId, so the non-null
        // assertion only runs when docId has text.
        val id = if (TextUtils.isEmpty(docId)) DocMetaUtil.generateRandomId(userId) else docId!!
        AppLogger.logWarning("DocMeta->CreateOp", "metaType: $metaType id: $id " +
                "parentFolderId: $parentFolderId userId: $userId")
        // Every meta type other than "folder" is created as a document
        return if (metaType != "folder") {
            val json = JSONObject()
            val createTime = System.currentTimeMillis()
            json.put("id", id)
            // The "name" key is left out entirely when docName is null or empty.
            if (!TextUtils.isEmpty(docName)) {
                json.put("name", docName)
            }
            json.put("folderId", parentFolderId)
            json.put("userId", userId)
            // Both timestamps take the same createTime, so a new record starts with updateTime
            // equal to createTime.
            json.put("createTime", createTime)
            json.put("updateTime", createTime)
            // A deleted flag of 0 and a deleteTime of 0 mark the record as not deleted.
            json.put("deleted", 0L)
            json.put("deleteTime", 0L)
            json.put("type", docCreateType)
            DataBaseManager.runOnDefaultRealm(DataBaseManager.RealmTask<String> { realm ->
                realm.executeTransaction {
                    it.createObjectFromJson(DocumentRecord::class.java, json.toString())
                    DocMetaUtil.updateModification("document", id, json, it)
                    DocMetaUtil.updateRelation(parentFolderId,
                            listOf(RelationEntity(id, DocMetaUtil.toRelationDocType("document"))),
                            1, realm = it)
                }
                // The task returns the id, and map unwraps it through getValue for the Single.
                id
            }).map { it.getValue() }
        } else {
            val json = JSONObject()
            val createTime = System.currentTimeMillis()
            json.put("id", id)
            if (!TextUtils.isEmpty(docName)) {
                json.put("name", docName)
            }
            json.put("folderId", parentFolderId)
            json.put("userId", userId)
            json.put("createTime", createTime)
            json.put("updateTime", createTime)
            json.put("deleted", 0L)
            json.put("deleteTime", 0L)
            // Folders get "version" set to the creation time in place of the document "type"
            // field.
            json.put("version", createTime)
            DataBaseManager.runOnDefaultRealm(DataBaseManager.RealmTask<String> { realm ->
                realm.executeTransaction {
                    it.createObjectFromJson(Folder::class.java, json.toString())
                    DocMetaUtil.updateModification("folder", id, json, it)
                    DocMetaUtil.updateRelation(parentFolderId,
                            listOf(RelationEntity(id, DocMetaUtil.toRelationDocType("folder"))),
                            1, realm = it)
                }
                id
            }).map { it.getValue() }
        }
    }
}
