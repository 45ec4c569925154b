/*
 * Reorders the entries of a folder's relation list, a JSON array of RelationEntity records stored
 * on a Realm Folder, and can put the previous order back. observeDocuments finds the folder by
 * sortFolderId and takes each moved object out of the parsed list. It reinserts each one at the
 * front, or right after the moveDownObject anchor, then writes the new JSON and records a "folder"
 * modification in one transaction. Before changing anything it keeps the old relation string in
 * revertRelation, which observeDirty uses to write that string back through
 * RevertRelationCallback. Both paths run on the default Realm through DataBaseManager and map the
 * RealmResult to its Boolean, which is true only when the folder was found.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import android.text.TextUtils
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.google.gson.Gson
import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.param.SortFolderOpInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm
import org.json.JSONObject

/**
 * One instance carries one sort request, and observeDirty only has something to restore after
 * observeDocuments has found the folder on the same instance.
 */
class SortFolderOp(private val sortFolderOpInfo: SortFolderOpInfo) : Operation {

    /**
     * Class-wide handle passed to every MossProxy check in the outer methods; it stays null unless
     * assigned from outside this class.
     */
    companion object{
        @JvmField
        var mossHandle: IMoss? = null
    }

    /**
     * Relation JSON of the folder as it was before the sort, set by observeDocuments and cleared
     * by observeDirty once it has been taken, so a second revert finds nothing.
     */
    private var revertRelation: String? = null

    /**
     * When MossProxy.iS with id 6963 returns true, the Single from MossProxy.aD is returned and no
     * sort is logged or run.
     */
    override fun observeDocuments(): Single<Boolean> {
        if (MossProxy.iS(
                arrayOf<Any?>(),
                this,
                mossHandle,
                false,
                6963,
                arrayOf<Class<*>>(),
                Single::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                mossHandle,
                false,
                6963,
                arrayOf<Class<*>>(),
                Single::class.java
            ) as Single<Boolean>
        }
        // Logs the request at warning level, so the target folder, the number of moved objects and
        // the anchor show up in the logs.
        AppLogger.logWarning(
            "DocMeta->SortFolderOp", "sortFolderId: " +
                    sortFolderOpInfo.sortFolderId + " moveIDs size: " +
                    sortFolderOpInfo.moveObjects.size + " moveDownId: "
                    + sortFolderOpInfo.moveDownObject
        )
        // The callback's Boolean is wrapped by DataBaseManager in a RealmResult, which
        // ApplyResultMapper unwraps for the caller.
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<Boolean> {

            var mossHandle: IMoss? = null

            override fun call(realm: Realm): Boolean {
                if (MossProxy.iS(
                        arrayOf<Any?>(realm),
                        this,
                        mossHandle,
                        false,
                        6971,
                        arrayOf<Class<*>>(Realm::class.java),
                        Any::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(realm),
                        this,
                        mossHandle,
                        false,
                        6971,
                        arrayOf<Class<*>>(Realm::class.java),
                        Any::class.java
                    ) as Boolean
                }
                if (MossProxy.iS(
                        arrayOf<Any?>(realm),
                        this,
                        mossHandle,
                        false,
                        6972,
                        arrayOf<Class<*>>(Realm::class.java),
                        Boolean::class.javaPrimitiveType
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(realm),
                        this,
                        mossHandle,
                        false,
                        6972,
                        arrayOf<Class<*>>(Realm::class.java),
                        Boolean::class.javaPrimitiveType
                    ) as Boolean
                }
                // Looks up the first Folder whose id equals sortFolderId; when there is none, the
                // code falls through to the error log and returns false without touching
                // revertRelation.
                val sortFolder = realm.where(Folder::class.java)
                    .equalTo("id", sortFolderOpInfo.sortFolderId).findFirst()
                if (sortFolder != null) {
                    val moveObjects = sortFolderOpInfo.moveObjects
                    // Reversed so that inserting the objects one by one keeps their original order
                    moveObjects.reverse()

                    // Captured before the list is edited and outside the transaction, so a later
                    // observeDirty restores exactly the order read here.
                    revertRelation = sortFolder.relation

                    // The parsed list is edited in memory, and nothing is stored until the
                    // transaction below serialises it.
                    val list = DocMetaUtil.parseRelations(sortFolder.relation)
                    for (relationEntity in moveObjects) {
                        val objectId = relationEntity.id
                        // Moved objects carry their own type value, which must be converted to the
                        // relation's doc type; otherwise the entity would not match the stored
                        // entries for remove and indexOf.
                        val objectType =
                            DocMetaUtil.toRelationDocType(relationEntity.type)
                        val documentRelationEntity = RelationEntity(objectId, objectType)
                        // Removes the matching entry if one is present, so that reinserting does
                        // not leave the object twice in the list.
                        list.remove(documentRelationEntity)
                        // With no anchor, each object goes to index 0. Moves [A, B] are reversed
                        // to [B, A], B is inserted first and A then lands in front of it, giving
                        // [A, B, ...].
                        if (sortFolderOpInfo.moveDownObject == null) {
                            list.add(0, documentRelationEntity)
                        } else {
                            val moveDownOpInfo = sortFolderOpInfo.moveDownObject
                            val moveDownObjectId = moveDownOpInfo!!.id
                            val moveDownOpInfo2 = sortFolderOpInfo.moveDownObject
                            val moveDownObjectType =
                                DocMetaUtil.toRelationDocType(moveDownOpInfo2!!.type)
                            // Inserts just after the anchor's current position. For a list [X, Y]
                            // with anchor X and moves [A, B], B goes to index 1 giving [X, B, Y],
                            // then A goes to index 1 giving [X, A, B, Y]. If the anchor is absent,
                            // indexOf gives -1 and the object goes to index 0.
                            list.add(
                                list.indexOf(RelationEntity(moveDownObjectId, moveDownObjectType)) + 1,
                                documentRelationEntity
                            )
                        }
                    }

                    // The write and its modification record happen in one transaction, so either
                    // both are stored or neither is.
                    realm.executeTransaction(object : Realm.Transaction {

                        var mossHandle: IMoss? = null

                        override fun execute(transactionRealm: Realm) {
                            if (MossProxy.iS(
                                    arrayOf<Any?>(transactionRealm),
                                    this,
                                    mossHandle,
                                    false,
                                    6973,
                                    arrayOf<Class<*>>(Realm::class.java),
                                    Void.TYPE
                                )
                            ) {
                                MossProxy.aD(
                                    arrayOf<Any?>(transactionRealm),
                                    this,
                                    mossHandle,
                                    false,
                                    6973,
                                    arrayOf<Class<*>>(Realm::class.java),
                                    Void.TYPE
                                )
                                return
                            }

                            // Serialises the edited list with Gson, replacing the folder's whole
                            // relation string.
                            sortFolder.relation = Gson().toJson(list)
                            val modifyInfo = JSONObject()
                            // The modification record holds the new relation string, taken back
                            // from the field just written, under the key "relation".
                            modifyInfo.put("relation", sortFolder.relation)
                            DocMetaUtil.updateModification(
                                "folder", sortFolder.recordId,
                                modifyInfo, transactionRealm
                            )
                        }
                    })
                    // Reports success once the transaction has run, even when no entry actually
                    // moved.
                    return true
                }
                AppLogger.logError(
                    "DocMeta->SortFolderOp",
                    "sortFolder is null id: " + sortFolderOpInfo.sortFolderId
                )
                return false
            }
        }).map(ApplyResultMapper)
    }

    /**
     * Turns the RealmResult from the sort task into the plain Boolean of the returned Single.
     */
    private object ApplyResultMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {

        @JvmField
        var mossHandle: IMoss? = null

        override fun apply(it: DataBaseManager.RealmResult<Boolean>): Boolean {
            if (MossProxy.iS(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6974,
                    arrayOf<Class<*>>(Any::class.java),
                    Any::class.java
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6974,
                    arrayOf<Class<*>>(Any::class.java),
                    Any::class.java
                ) as Boolean
            }
            if (MossProxy.iS(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6975,
                    arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java),
                    Boolean::class.javaObjectType
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6975,
                    arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java),
                    Boolean::class.javaObjectType
                ) as Boolean
            }
            // Returns the Boolean carried by the result; the !! assertion throws if that value is
            // null.
            return it.getValue()!!
        }
    }

    /**
     * Restores the relation saved by observeDocuments. It emits false without touching the
     * database when nothing was saved.
     */
    override fun observeDirty(): Single<Boolean> {
        if (MossProxy.iS(
                arrayOf<Any?>(),
                this,
                mossHandle,
                false,
                6965,
                arrayOf<Class<*>>(),
                Single::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                mossHandle,
                false,
                6965,
                arrayOf<Class<*>>(),
                Single::class.java
            ) as Single<Boolean>
        }
        AppLogger.logWarning("DocMeta->SortFolderOp",
            "mRevertOp : " + (revertRelation == null).toString())
        // TextUtils.isEmpty is true for both null and an empty string, so a revert without an
        // earlier successful sort, or a second revert, ends here.
        if (TextUtils.isEmpty(revertRelation)) {
            return Single.just(false)
        }
        if (MossProxy.iS(
                arrayOf<Any?>(),
                this,
                mossHandle,
                false,
                6964,
                arrayOf<Class<*>>(),
                Single::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(),
                this,
                mossHandle,
                false,
                6964,
                arrayOf<Class<*>>(),
                Single::class.java
            ) as Single<Boolean>
        }

        // Copies the saved string into a local before clearing the field, so the callback still
        // gets it while any later observeDirty call sees null.
        val relation = revertRelation
        revertRelation = null

        // Unlike the sort path, the revert task is a named class that receives this operation and
        // the saved string through its constructor.
        return DataBaseManager.runOnDefaultRealm(
            RevertRelationCallback(
                this,
                relation
            )
        ).map(RevertResultMapper)
    }

    /**
     * Writes a given relation string back onto the folder named by the owning operation's
     * sortFolderId and records the change, in the same way as the sort path.
     */
    private class RevertRelationCallback(
        private val op: SortFolderOp,
        private val relation: String?
    ) : DataBaseManager.RealmTask<Boolean> {

        companion object {
            @JvmField
            var mossHandle: IMoss? = null
        }

        override fun call(realm: Realm): Boolean {
            if (MossProxy.iS(
                    arrayOf<Any?>(realm),
                    this,
                    mossHandle,
                    false,
                    6966,
                    arrayOf<Class<*>>(Realm::class.java),
                    Any::class.java
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(realm),
                    this,
                    mossHandle,
                    false,
                    6966,
                    arrayOf<Class<*>>(Realm::class.java),
                    Any::class.java
                ) as Boolean
            }
            if (MossProxy.iS(
                    arrayOf<Any?>(realm),
                    this,
                    mossHandle,
                    false,
                    6967,
                    arrayOf<Class<*>>(Realm::class.java),
                    Boolean::class.javaPrimitiveType
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(realm),
                    this,
                    mossHandle,
                    false,
                    6967,
                    arrayOf<Class<*>>(Realm::class.java),
                    Boolean::class.javaPrimitiveType
                ) as Boolean
            }
            // Looks up the folder again instead of reusing the one from the sort, because the
            // revert runs as a separate task on the default Realm.
            val sortFolder = realm.where(Folder::class.java)
                .equalTo("id", op.sortFolderOpInfo.sortFolderId).findFirst()
            if (sortFolder != null) {
                // Assignment and modification record share one transaction, as in
                // observeDocuments.
                realm.executeTransaction(object : Realm.Transaction {

                    var mossHandle: IMoss? = null

                    override fun execute(transactionRealm: Realm) {
                        if (MossProxy.iS(
                                arrayOf<Any?>(transactionRealm),
                                this,
                                mossHandle,
                                false,
                                6968,
                                arrayOf<Class<*>>(Realm::class.java),
                                Void.TYPE
                            )
                        ) {
                            MossProxy.aD(
                                arrayOf<Any?>(transactionRealm),
                                this,
                                mossHandle,
                                false,
                                6968,
                                arrayOf<Class<*>>(Realm::class.java),
                                Void.TYPE
                            )
                            return
                        }

                        // Stores the saved JSON unchanged, without parsing it, so the folder gets
                        // back the exact string that was read before the sort.
                        sortFolder.relation = relation
                        val modifyInfo = JSONObject()
                        modifyInfo.put("relation", sortFolder.relation)
                        DocMetaUtil.updateModification(
                            "folder", sortFolder.recordId,
                            modifyInfo, transactionRealm
                        )
                    }
                })
                // True only means the folder existed and the transaction ran; a missing folder
                // logs an error and returns false.
                return true
            }
            AppLogger.logError(
                "DocMeta->SortFolderOp",
                "sortFolder is null id: " + op.sortFolderOpInfo.sortFolderId
            )
            return false
        }
    }

    /**
     * Turns the revert task's RealmResult into the Boolean of the Single returned by observeDirty,
     * in the same way as ApplyResultMapper.
     */
    private object RevertResultMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {

        @JvmField
        var mossHandle: IMoss? = null

        override fun apply(it: DataBaseManager.RealmResult<Boolean>): Boolean {
            if (MossProxy.iS(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6969,
                    arrayOf<Class<*>>(Any::class.java),
                    Any::class.java
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6969,
                    arrayOf<Class<*>>(Any::class.java),
                    Any::class.java
                ) as Boolean
            }
            if (MossProxy.iS(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6970,
                    arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java),
                    Boolean::class.javaObjectType
                )
            ) {
                return MossProxy.aD(
                    arrayOf<Any?>(it),
                    this,
                    mossHandle,
                    false,
                    6970,
                    arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java),
                    Boolean::class.javaObjectType
                ) as Boolean
            }
            return it.getValue()!!
        }
    }

}
