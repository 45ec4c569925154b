/*
 * Loads the documents of one folder from Realm and, for one sort type, keeps the folder's stored
 * relation string (its saved document order) in step with those documents. observeDocuments runs a
 * task on the default Realm. The task queries the documents, then either repairs an existing
 * relation through buildRelationJson and writes it back in a transaction, or saves the current
 * order as a first relation. The list and a dirty flag leave as a DocMetaBatch, which a map step
 * unwraps from the RealmResult wrapper. Every method and callback first calls MossProxy.iS with
 * its own redirect field; when that answers true, the body is skipped and MossProxy.aD's value is
 * returned instead.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import android.text.TextUtils
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.google.gson.Gson
import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.model.DocumentDetail
import com.evtedor.app.contract.docmeta.param.DocMetaTypeParam
import com.evtedor.app.contract.docmeta.param.SortInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.facade.metadata.MetaDataHelper
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaBatch
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

/**
 * targetFolder here is an optional type param, not the Realm Folder: only when it is null are
 * unmatched relation entries dropped and a first relation saved.
 */
class GetDocsFromFolderOp(
        private val targetFolderId: String,
        private val sortInfo: SortInfo,
        private val targetFolder: DocMetaTypeParam?
) : Operation {

    companion object {
        // Redirect hooks filled in by the Moss hotfix runtime
        @JvmField
        var patchRedirect: IMoss? = null

        /**
         * Checked by the RealmTask's call before it queries Realm.
         */
        @JvmField
        var documentsTaskRedirect: IMoss? = null

        /**
         * Checked by the transaction that writes back a repaired relation.
         */
        @JvmField
        var relationUpdateRedirect: IMoss? = null

        /**
         * Checked by the transaction that saves a first relation or creates the root folder.
         */
        @JvmField
        var rootRelationRedirect: IMoss? = null

        /**
         * Checked by the map step that unwraps the RealmResult.
         */
        @JvmField
        var resultMapperRedirect: IMoss? = null

        private const val TAG = "DocMeta->GetDocsFromFolderOp"

        /**
         * Merges the stored relation with the live document list and returns new JSON, or null
         * when nothing changed. Each entry consumes its matching document from docMetas; leftover
         * documents are prepended in their original order. docMetas is mutated, so callers pass a
         * copy.
         */
        private fun buildRelationJson(
                op: GetDocsFromFolderOp,
                docMetas: ArrayList<DocumentDetail>,
                sortRelation: String
        ): String? {
            if (MossProxy.iS(arrayOf<Any?>(op, docMetas, sortRelation), null, patchRedirect, true, 6895,
                            arrayOf<Class<*>>(GetDocsFromFolderOp::class.java, ArrayList::class.java, String::class.java), String::class.java)) {
                return MossProxy.aD(arrayOf<Any?>(op, docMetas, sortRelation), null, patchRedirect, true, 6895,
                        arrayOf<Class<*>>(GetDocsFromFolderOp::class.java, ArrayList::class.java, String::class.java), String::class.java) as String?
            }
            // Second check passes op as the receiver instead of as an argument; a true answer
            // again returns aD's string.
            if (MossProxy.iS(arrayOf<Any?>(docMetas, sortRelation), op, patchRedirect, false, 6892,
                            arrayOf<Class<*>>(ArrayList::class.java, String::class.java), String::class.java)) {
                return MossProxy.aD(arrayOf<Any?>(docMetas, sortRelation), op, patchRedirect, false, 6892,
                        arrayOf<Class<*>>(ArrayList::class.java, String::class.java), String::class.java) as String?
            }
            // Becomes true on any dropped entry or any prepended document, and decides whether
            // JSON is produced at all.
            var resetSortRelation = false
            return when {
                TextUtils.isEmpty(sortRelation) -> {
                    AppLogger.logError(TAG, "sortRelation is empty")
                    return null
                }
                else -> {
                    val relationEntities = DocMetaUtil.parseRelations(sortRelation)
                    val iterator = relationEntities.iterator()
                    while (iterator.hasNext()) {
                        val relationEntity = iterator.next()
                        var docMeta: DocumentDetail? = null
                        // Take the matching doc out of the remaining list
                        if (!MossProxy.iS(arrayOf<Any?>(docMetas, relationEntity), op, patchRedirect, false, 6893,
                                        arrayOf<Class<*>>(ArrayList::class.java, RelationEntity::class.java), DocumentDetail::class.java)) {
                            // Linear search that removes the first match, so each document pairs
                            // with at most one entry; a duplicate entry for the same document
                            // finds nothing on its second pass and is treated as missing.
                            val currentIterator = docMetas.iterator()
                            while (currentIterator.hasNext()) {
                                val currentDocMeta = currentIterator.next()
                                // Both id and type must agree, with the document's metaType mapped
                                // through toRelationDocType; a document with the same id but
                                // another type does not match.
                                if (currentDocMeta.id == relationEntity.id && DocMetaUtil.toRelationDocType(currentDocMeta.metaType) == relationEntity.type) {
                                    docMeta = currentDocMeta
                                    currentIterator.remove()
                                    break
                                }
                            }
                        } else {
                            docMeta = MossProxy.aD(arrayOf<Any?>(docMetas, relationEntity), op, patchRedirect, false, 6893,
                                    arrayOf<Class<*>>(ArrayList::class.java, RelationEntity::class.java), DocumentDetail::class.java) as DocumentDetail?
                        }
                        if (docMeta == null) {
                            AppLogger.logWarning(TAG, "relation doc id: " + relationEntity.id + " not exist")
                            // With a non-null type param the stale entry stays in the relation and
                            // only the warning is logged, leaving resetSortRelation as it was.
                            if (op.targetFolder == null) {
                                // Auto clean the mis-matching id.
                                resetSortRelation = true
                                iterator.remove()
                            }
                        }
                    }
                    // Docs missing from the relation are put in front
                    docMetas.reverse()
                    for (doc in docMetas) {
                        resetSortRelation = true
                        relationEntities.add(0, RelationEntity(doc.id, DocMetaUtil.toRelationDocType(doc.metaType)))
                    }
                    // Null tells the caller that every entry matched a document and no document
                    // was unlisted, so nothing is written.
                    if (resetSortRelation) Gson().toJson(relationEntities) else null
                }
            }
        }
    }

    /**
     * The returned DocMetaBatch is flagged dirty only when an existing relation was rewritten.
     * Saving a first relation leaves it false.
     */
    override fun observeDocuments(): Single<DocMetaBatch<MutableList<DocumentDetail>>> {
        if (MossProxy.iS(arrayOf<Any?>(), this, patchRedirect, false, 6891, arrayOf<Class<*>>(), Single::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(), this, patchRedirect, false, 6891, arrayOf<Class<*>>(),
                    Single::class.java) as Single<DocMetaBatch<MutableList<DocumentDetail>>>
        }
        AppLogger.logWarning(TAG, "targetFolderId: $targetFolderId sortType: ${sortInfo.sortType} ascend: ${sortInfo.ascend}")
        // The task runs inside runOnDefaultRealm, which yields a Single of a RealmResult wrapper;
        // the map below turns that into the batch.
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<DocMetaBatch<MutableList<DocumentDetail>>> {
            override fun call(realm: Realm): DocMetaBatch<MutableList<DocumentDetail>> {
                if (MossProxy.iS(arrayOf<Any?>(realm), this, documentsTaskRedirect, false, 6896,
                                arrayOf<Class<*>>(Realm::class.java), Any::class.java)) {
                    return MossProxy.aD(arrayOf<Any?>(realm), this, documentsTaskRedirect, false, 6896,
                            arrayOf<Class<*>>(Realm::class.java), Any::class.java) as DocMetaBatch<MutableList<DocumentDetail>>
                }
                if (MossProxy.iS(arrayOf<Any?>(realm), this, documentsTaskRedirect, false, 6897,
                                arrayOf<Class<*>>(Realm::class.java), DocMetaBatch::class.java)) {
                    return MossProxy.aD(arrayOf<Any?>(realm), this, documentsTaskRedirect, false, 6897,
                            arrayOf<Class<*>>(Realm::class.java), DocMetaBatch::class.java) as DocMetaBatch<MutableList<DocumentDetail>>
                }
                // This Realm Folder shadows the constructor's targetFolder, so the param is
                // reached through this@GetDocsFromFolderOp; it may be null when no folder has that
                // id.
                val targetFolder = realm.where(Folder::class.java).equalTo("id", targetFolderId).findFirst()
                val result = MetaDataHelper.queryDocMetas(realm, targetFolderId, sortInfo, this@GetDocsFromFolderOp.targetFolder)
                var isDirty = false
                // Only sortType 1 reads or writes the relation; any other sort returns the queried
                // list with isDirty false.
                if (sortInfo.sortType == 1) {
                    // A missing folder and a folder with no relation both lead to the
                    // first-relation branch.
                    var sortRelation = targetFolder?.relation ?: ""
                    if (!TextUtils.isEmpty(sortRelation)) {
                        // Passes a copy so buildRelationJson's removals and reversal leave result
                        // untouched.
                        val relationJson = buildRelationJson(this@GetDocsFromFolderOp, ArrayList(result), sortRelation)
                        if (!TextUtils.isEmpty(relationJson)) {
                            // Dirty is set before the write, so it reports that the relation was
                            // rewritten even though result itself keeps the order from the query.
                            isDirty = true
                            AppLogger.logWarning(TAG, "adjust relation id: ${targetFolder?.recordId}")
                            val folderParam = JSONObject()
                            val sortRelationRef = relationJson
                            folderParam.put("relation", sortRelationRef)
                            val folderRef = targetFolder
                            // One transaction both stores the new relation on the folder and
                            // records the change through updateModification, with folderParam
                            // holding {"relation": json}.
                            realm.executeTransaction(object : Realm.Transaction {
                                override fun execute(realm: Realm) {
                                    if (MossProxy.iS(arrayOf<Any?>(realm), this, relationUpdateRedirect, false, 6898,
                                                    arrayOf<Class<*>>(Realm::class.java), Void.TYPE)) {
                                        MossProxy.aD(arrayOf<Any?>(realm), this, relationUpdateRedirect, false, 6898,
                                                arrayOf<Class<*>>(Realm::class.java), Void.TYPE)
                                        return
                                    }
                                    // If the folder is null the field update is skipped, but the
                                    // modification is still recorded for targetFolderId.
                                    folderRef?.relation = sortRelationRef
                                    DocMetaUtil.updateModification("folder", targetFolderId, folderParam, realm)
                                }
                            })
                        }
                    } else {
                        // With a type param present nothing is saved here.
                        if (this@GetDocsFromFolderOp.targetFolder == null) {
                            // No stored order yet: save the current order as the folder's relation
                            sortRelation = DocMetaUtil.serializeRelations(result)
                            realm.executeTransaction(object : Realm.Transaction {
                                override fun execute(realm: Realm) {
                                    if (MossProxy.iS(arrayOf<Any?>(realm), this, rootRelationRedirect, false, 6899,
                                                    arrayOf<Class<*>>(Realm::class.java), Void.TYPE)) {
                                        MossProxy.aD(arrayOf<Any?>(realm), this, rootRelationRedirect, false, 6899,
                                                arrayOf<Class<*>>(Realm::class.java), Void.TYPE)
                                        return
                                    }
                                    if (targetFolder != null) {
                                        targetFolder.relation = sortRelation
                                    } else if ("0" == targetFolderId) {
                                        AppLogger.logWarning(TAG, "root targetFolder is null ")
                                        val rootFolder = realm.createObject(Folder::class.java, "0")
                                        rootFolder.let {
                                            it.relation = sortRelation
                                            it.folderId = ""
                                            it.name = ""
                                        }
                                    } else {
                                        AppLogger.logError(TAG, "targetFolder is null")
                                    }
                                }
                            })
                        }
                    }
                }
                // The list is returned as queried; any relation rewrite affects the stored folder,
                // not this result.
                return DocMetaBatch(result, isDirty)
            }
        }).map(object : Function<DataBaseManager.RealmResult<DocMetaBatch<MutableList<DocumentDetail>>>, DocMetaBatch<MutableList<DocumentDetail>>> {
            override fun apply(wrapper: DataBaseManager.RealmResult<DocMetaBatch<MutableList<DocumentDetail>>>): DocMetaBatch<MutableList<DocumentDetail>> {
                if (MossProxy.iS(arrayOf<Any?>(wrapper), this, resultMapperRedirect, false, 6900,
                                arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
                    return MossProxy.aD(arrayOf<Any?>(wrapper), this, resultMapperRedirect, false, 6900,
                            arrayOf<Class<*>>(Any::class.java), Any::class.java) as DocMetaBatch<MutableList<DocumentDetail>>
                }
                if (MossProxy.iS(arrayOf<Any?>(wrapper), this, resultMapperRedirect, false, 6901,
                                arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), DocMetaBatch::class.java)) {
                    return MossProxy.aD(arrayOf<Any?>(wrapper), this, resultMapperRedirect, false, 6901,
                            arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), DocMetaBatch::class.java) as DocMetaBatch<MutableList<DocumentDetail>>
                }
                // A null value makes !! throw, which the Single delivers as an error rather than a
                // batch.
                return wrapper.getValue()!!
            }
        })
    }

    /**
     * Returns false unless a redirect answers instead; callers wanting the rewrite flag read it
     * from the batch of observeDocuments.
     */
    override fun observeDirty(): Single<Boolean> {
        if (MossProxy.iS(arrayOf<Any?>(), this, patchRedirect, false, 6894, arrayOf<Class<*>>(), Single::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(), this, patchRedirect, false, 6894, arrayOf<Class<*>>(),
                    Single::class.java) as Single<Boolean>
        }
        // This operation never reports dirty on its own; dirtiness is carried in the DocMetaBatch
        // from observeDocuments.
        return Single.just(false)
    }
}
