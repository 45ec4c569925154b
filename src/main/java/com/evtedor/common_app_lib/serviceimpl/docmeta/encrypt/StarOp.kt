/*
 * Stars or unstars one folder or document by id and writes the change to the modification log. It
 * also remembers an inverse operation that observeDirty can run to undo the change.
 * observeDocuments picks the Folder or DocumentRecord path from metaType, a RealmTask finds the
 * row and runs a transaction, and a result mapper unwraps the Boolean from the RealmResult. A
 * newly starred item gets one below the smallest star index among undeleted starred documents and
 * folders, so it sorts first in ascending order. revertOp is set only after a successful write, so
 * observeDirty has something to undo only after observeDocuments has succeeded.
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
import io.realm.Sort
import org.json.JSONObject

class StarOp(private val metaType: String,
             private val id: String,
             private val isStared: Boolean) : Operation {

    /**
     * After a successful write, holds the same target with isStared inverted. observeDirty clears
     * it.
     */
    private var revertOp : StarOp? = null

    override fun observeDocuments(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->StarOp", "metaType: $metaType " +
                "id: $id isStared: $isStared")
        // Any value other than "folder", unknown ones included, goes to the document table.
        return when (metaType) {
            "folder" -> {
                DataBaseManager.runOnDefaultRealm(
                    TargetFolderCall<Boolean>(
                        this
                    )).map(FolderResultMapper.getInstance<DataBaseManager.RealmResult<Boolean>, Boolean>())
            }
            else -> {
                DataBaseManager.runOnDefaultRealm(
                    TargetDocumentCall<Boolean>(
                        this
                    )).map(DocumentResultMapper.getInstance<DataBaseManager.RealmResult<Boolean>, Boolean>())
            }
        }
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->StarOp", "mRevertOp : ${revertOp == null}")
        // 执行反向的星标操作，执行后清空
        val result = revertOp?.observeDocuments() ?: Single.just(false)
        // Cleared as soon as the Single is built, so a second call with no new write in between
        // yields false.
        revertOp = null
        return result
    }

    /**
     * 文档的操作调用
     */
    class TargetDocumentCall<T>(private val starOp: StarOp) : DataBaseManager.RealmTask<T> {

        override fun call(realm: Realm): T {
            val realmObjects =
                realm.where(DocumentRecord::class.java)
                    .equalTo("id", starOp.id).findFirst()
                    ?: run {
                        AppLogger.logError("DocMeta->StarOp", "targetDocument is null")
                        // A missing row returns false and leaves revertOp untouched, so an earlier
                        // inverse op stays in place.
                        return false as T
                    }
            realm.executeTransaction(DocumentStarTransaction(this, realmObjects))
            // When this inverse op later runs, it fills its own revertOp field, not the outer
            // op's, which stays as observeDirty left it.
            val op = StarOp(starOp.metaType, starOp.id, !starOp.isStared)
            starOp.revertOp = op
            return true as T
        }

        /**
         * 文档对应的日志
         */
        class DocumentStarTransaction(private val targetCall: TargetDocumentCall<*>,
                                      private val targetDocument: DocumentRecord) : Realm.Transaction {
            override fun execute(realm: Realm) {
                // stared is assigned first, so inside this transaction the starred query in
                // computeMinStarIndex can also match this row, with its old starIndex. Unstarring
                // resets the index to 0.
                targetDocument.stared = if (targetCall.starOp.isStared) 1 else 0
                targetDocument.starIndex = if (targetCall.starOp.isStared)
                    targetCall.starOp.computeMinStarIndex(realm) - 1 else 0

                // 插入一条操作日志
                DocMetaUtil.updateModification(
                    targetCall.starOp.metaType,
                    targetCall.starOp.id,
                    targetCall.starOp.buildStarJson(targetDocument.stared!!, targetDocument.starIndex),
                    realm)
            }
        }
    }

    /**
     * 文件夹的操作调用
     */
    class TargetFolderCall<T>(private val starOp: StarOp) : DataBaseManager.RealmTask<T> {

        override fun call(realm: Realm): T {
            val realmObjects =
                realm.where(Folder::class.java)
                    .equalTo("id", starOp.id).findFirst() ?: run {
                    AppLogger.logError("DocMeta->StarOp", "targetDocument is null")
                    return false as T
                }
            realm.executeTransaction(FolderStarTransaction(this, realmObjects))

            // Same revert bookkeeping as the document path.
            val op = StarOp(starOp.metaType, starOp.id, !starOp.isStared)
            starOp.revertOp = op
            return true as T
        }

        /**
         * 文件夹对应的日志
         */
        class FolderStarTransaction(private val targetCall: TargetFolderCall<*>,
                                    private val targetFolder: Folder) : Realm.Transaction {
            override fun execute(realm: Realm) {
                targetFolder.stared = if (targetCall.starOp.isStared) 1 else 0
                // Folders and documents share one index sequence, so a folder starred after any
                // document still gets the lowest value.
                targetFolder.starIndex = if (targetCall.starOp.isStared)
                    targetCall.starOp.computeMinStarIndex(realm) - 1 else 0

                // 插入一条操作日志
                DocMetaUtil.updateModification(
                    targetCall.starOp.metaType,
                    targetCall.starOp.id,
                    targetCall.starOp.buildStarJson(targetFolder.stared!!, targetFolder.starIndex),
                    realm)
            }
        }
    }

    companion object {

        /**
         * Same unwrapping as DocumentResultMapper. It also relies on a single shared instance and
         * unchecked casts.
         */
        class FolderResultMapper<T : Any, R> private constructor() : Function<T, R> {
            override fun apply(o: T): R {
                val realmResult = o as DataBaseManager.RealmResult<Boolean>
                return realmResult.getValue() as R
            }

            companion object {

                private val instance =
                    FolderResultMapper<Any, Any>()

                fun <T : Any, R> getInstance() : FolderResultMapper<T, R> {
                    return instance as FolderResultMapper<T, R>
                }
            }
        }

        class DocumentResultMapper<T : Any, R> private constructor() : Function<T, R> {
            override fun apply(o: T): R {
                val realmResult = o as DataBaseManager.RealmResult<Boolean>
                return realmResult.getValue() as R
            }

            companion object {

                private val instance =
                    DocumentResultMapper<Any, Any>()

                fun <T : Any, R> getInstance() : DocumentResultMapper<T, R> {
                    return instance as DocumentResultMapper<T, R>
                }
            }
        }

        /**
         * 找到全部星标文件(夹)中最小的序号（不大于 0）
         *
         * @param realm 数据库对象
         * @return 最小的序号
         */
        private fun StarOp.computeMinStarIndex(realm: Realm) : Long {
            // 确保本地数据库中文件(夹)中序号最小的星标
            val starredDocuments = realm.where(DocumentRecord::class.java)
                .equalTo("deleted", 0L)
                .and()
                .equalTo("stared", 1L)
                .sort("starIndex", Sort.ASCENDING)
                .findAll()
            val starredFolders = realm.where(Folder::class.java)
                .equalTo("deleted", 0L)
                .and()
                .equalTo("stared", 1L)
                .sort("starIndex", Sort.ASCENDING)
                .findAll()
            // The ascending sort puts the smallest index first, and indexes above 0 or null count
            // as 0. Example: documents lowest -3 and folders lowest 2 give min(-3, 0) and min(2,
            // 0), so -3 is returned and the new star gets -4. With nothing starred, it gets -1.
            val minDocumentIndex =
                if (starredDocuments.size > 0) Math.min(starredDocuments[0]?.starIndex ?: 0L, 0L) else 0L
            val minFolderIndex =
                if (starredFolders.size > 0) Math.min(starredFolders[0]?.starIndex ?: 0L, 0L) else 0L
            return Math.min(minFolderIndex, minDocumentIndex)
        }

        /**
         * Payload for DocMetaUtil.updateModification, holding the values just written, e.g.
         * {"stared":1,"starIndex":-4}.
         */
        private fun StarOp.buildStarJson(stared: Long, starIndex: Long) : JSONObject {
            val starInfoJson = JSONObject()
            starInfoJson.put("stared", stared)
            starInfoJson.put("starIndex", starIndex)
            return starInfoJson
        }
    }
}
