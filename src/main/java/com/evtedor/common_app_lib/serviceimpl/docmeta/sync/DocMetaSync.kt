/*
 * Synchronizes locally stored folder and document metadata with a server: it reads the pending
 * local modifications and the stored master version from Realm, sends them through MetaSyncApi,
 * and writes the server's folders and documents back. Concurrent syncMeta callers share one
 * request: their emitters queue in pendingSyncRequests under that list's lock, only the first one
 * starts the chain, and produceSyncResult hands the single outcome to every queued emitter before
 * clearing the list. The database write runs three transactions in order: reconcile the sent
 * modifications, merge relation changes into parent folders, then insert remote records and store
 * the new master version. Where a local modification row still exists for a record, its JSON is
 * merged into the remote record so unsent local edits are kept.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.sync

import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.google.gson.Gson
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.docmeta.DocMetaException
import com.evtedor.app.contract.docmeta.bean.DocumentEntity
import com.evtedor.app.contract.docmeta.bean.FolderEntity
import com.evtedor.app.contract.docmeta.bean.ModificationEntity
import com.evtedor.app.contract.docmeta.bean.RelationEntity
import com.evtedor.app.contract.docmeta.bean.SyncMetaParam
import com.evtedor.app.contract.docmeta.bean.SyncMetaResponseData
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.database.filemeta.model.Modification
import com.evtedor.app.database.filemeta.model.User
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.realm.Realm
import org.json.JSONObject
import java.util.ArrayList

/**
 * 元数据同步
 */
class DocMetaSync constructor(
    private val docMetaSyncServerApi: MetaSyncApi,
    private val infoProvideService: InfoProvideService,
    private val accountService: AccountService,
    private val connectionService: ConnectionService
    ) {

    /**
     * Touched only inside synchronized(pendingSyncRequests), by syncMeta and produceSyncResult. A
     * non-empty list means a sync is in flight, and every emitter added meanwhile receives that
     * sync's result instead of starting its own.
     */
    private val pendingSyncRequests: MutableList<FlowableEmitter<MetaSyncResult>> = ArrayList()

    /**
     * 同步元数据
     *
     */
    fun syncMeta(): Single<MetaSyncResult> {
        // Each subscription to the returned Single adds its emitter. For example, if a first
        // caller finds the list empty it starts the request, and a second caller arriving before
        // the result sees size 1 and only waits; both then get the same result. singleOrError
        // turns the onNext plus onComplete pair into the Single's value.
        return Flowable.create(FlowableOnSubscribe<MetaSyncResult> { emitter ->
            synchronized(pendingSyncRequests) {
                AppLogger.logDebug(TAG, "syncMeta mPendingSyncRequests size: " + pendingSyncRequests.size)
                if (pendingSyncRequests.size <= 0) {
                    pendingSyncRequests.add(emitter)
                    // Subscribing while holding the lock is possible because JVM monitors are
                    // reentrant: if the chain finishes on this same thread, produceSyncResult can
                    // still enter the lock.
                    startSyncMeta().subscribe({ syncResult -> produceSyncResult(syncResult, null) }, { throwable ->
                        AppLogger.logException(TAG, throwable)
                        // The error is wrapped as success=false with the throwable attached, so
                        // produceSyncResult passes this exact throwable to each waiting emitter's
                        // onError.
                        produceSyncResult(MetaSyncResult(success = false, remoteDocChanged = false), throwable)
                    })
                } else {
                    pendingSyncRequests.add(emitter)
                }
            }
        }, BackpressureStrategy.BUFFER).singleOrError()
    }

    private fun startSyncMeta(): Single<MetaSyncResult> {
        // Steps run strictly in sequence: local parameters are read only after the preconditions
        // pass, and the request is sent only after they are read. An error at any step skips the
        // rest and reaches the error handler in syncMeta.
        return checkSyncConditional().flatMap { getLocalSyncMetaParam().flatMap { syncRequest(it) } }
    }

    private fun checkSyncConditional(): Single<Boolean> {
        // The check runs in doOnSubscribe, so network and login state are read when the chain is
        // subscribed, and throwing there fails the Single before getAccount is called.
        return Single.just(true).doOnSubscribe {
            if (!connectionService.networkState.isConnected || !accountService.isLogin) {
                throw RuntimeException("no network or no login error,  status connected: " + connectionService.networkState.isConnected + " logined: " + accountService.isLogin)
            }
        }
                .flatMap {
                    // A logged-in account is still rejected when isMubuAnonymUser reports it, and
                    // the resulting DocMetaException reaches callers through produceSyncResult.
                    accountService.getAccount().map { account ->
                        if (AccountService.Account.isMubuAnonymUser(infoProvideService, account)) {
                            throw DocMetaException("need login ")
                        }
                        true
                    }
                }
    }

    /**
     * Success gives each emitter onNext then onComplete; failure gives onError with the supplied
     * throwable, or a generic RuntimeException when none was passed. Emitters that were cancelled
     * are skipped.
     */
    private fun produceSyncResult(result: MetaSyncResult, throwable: Throwable?) {
        synchronized(pendingSyncRequests) {
            val success = result.success
            AppLogger.logDebug(TAG, "produceSyncResult: " + success + "  size: " + pendingSyncRequests.size)
            for (emitter in pendingSyncRequests) {
                if (!emitter.isCancelled) {
                    if (success) {
                        emitter.onNext(result)
                        emitter.onComplete()
                    } else if (throwable != null) {
                        emitter.onError(throwable)
                    } else {
                        emitter.onError(RuntimeException("syncMeta unknown error"))
                    }
                }
            }
            // Clearing the list, including skipped emitters, lets the next syncMeta call start a
            // new request.
            pendingSyncRequests.clear()
        }
    }

    private fun syncRequest(param: SyncMetaParam): Single<MetaSyncResult> {
        // A new Gson instance serializes the whole parameter, including every modification's
        // content, for this debug line.
        AppLogger.logDebug(TAG, "doSyncMeta begin param: " + Gson().toJson(param))
        // The response is passed through NetResponseTransformer, and the database work is then
        // moved onto the IO scheduler. singleOrError requires the stream to yield exactly one
        // response; any other count becomes an error.
        return docMetaSyncServerApi.syncMeta(param).compose(NetResponseTransformer())
                .observeOn(SchedulerProvider.io())
                .flatMapSingle { syncResponse ->
                    AppLogger.logDebug(TAG, "doSyncMeta success")
                    syncToDatabase(param, syncResponse)
                }
                .doOnError { throwable -> AppLogger.logException(TAG, "doSyncMeta failure", throwable) }
                .singleOrError()
    }

    private fun syncToDatabase(param: SyncMetaParam, data: SyncMetaResponseData): Single<MetaSyncResult> {
        // The three steps are separate transactions, so if a later one throws, the earlier ones
        // stay committed. The order matters: modifications are reconciled first so the later steps
        // only see edits still pending, and the relation step sorts data.folders and
        // data.documents in place before the insert step reads them.
        return DataBaseManager.runOnDefaultRealm { realm ->
            realm.executeTransaction(Realm.Transaction { updateModification(it, param) })
            realm.executeTransaction(Realm.Transaction { updateRelationInTransaction(it, data.folders, data.documents) })
            realm.executeTransaction(Realm.Transaction {
                insertRemoteFolders(it, data.folders)
                insertRemoteDocuments(it, data.documents)
                updateUserData(it, data.masterVersion)
            })
            // Example: the server returns 0 folders and 0 documents but 2 modifications were sent,
            // so hasNewSync is true. It is false only when all three are empty.
            val hasNewSync = (data.folders?.size ?: 0) > 0 ||
                    (data.documents?.size ?: 0) > 0 ||
                    param.modification.isNotEmpty()
            MetaSyncResult(true, hasNewSync)
        }.map { it.getValue() }
    }

    /**
     * Only the first User row is updated. Its master version is what getLocalSyncMetaParam sends
     * on the next sync; with no row, only an error is logged.
     */
    private fun updateUserData(realm: Realm, masterVersion: Long) {
        val user = realm.where(User::class.java).findFirst() as User?
        if (user != null) {
            user.setMasterVersion(masterVersion)
            user.setLastSync(System.currentTimeMillis())
        } else {
            AppLogger.logError(TAG, "updateUserData user is null")
        }
    }

    private fun updateModification(realm: Realm, param: SyncMetaParam) {
        AppLogger.logDebug(TAG, "updateModification modification size: " + param.modification.size)
        if (param.modification.isNotEmpty()) {
            for (commitModification in param.modification) {
                // Modification rows are matched by key. A missing row ends the whole method
                // through return, so later modifications in the same batch are left untouched.
                val dbModification = realm.where(Modification::class.java).equalTo("key", commitModification.key).findFirst() as Modification?
                if (dbModification == null) {
                    AppLogger.logError(TAG, "updateModification dbModification is null key: $" + commitModification.key)
                    return
                }
                // Equal content means the row was not edited after the parameter was built: the
                // row is deleted and the record's metaChanged flag is cleared. Types other than
                // "document" and "folder" only have their row deleted.
                if (TextUtils.equals(commitModification.content, dbModification.getContent())) {
                    AppLogger.logInfo(TAG, "dbModification == commitModification")
                    dbModification.deleteFromRealm()
                    when (commitModification.type) {
                        "document" -> {
                            val documentRecord = realm.where(DocumentRecord::class.java).equalTo("id", commitModification.id).findFirst() as DocumentRecord?
                            documentRecord?.setMetaChanged(false)
                        }
                        "folder" -> {
                            val folder = realm.where(Folder::class.java).equalTo("id", commitModification.id).findFirst() as Folder?
                            folder?.setMetaChanged(false)
                        }
                    }
                } else {
                    AppLogger.logInfo(TAG, "dbModification != commitModification")
                    // Local content differs, so it was edited while the request was in flight.
                    // Each key whose local value equals the sent value is removed, keeping only
                    // the newer edits. Example: sent {"name":"A","color":1}, local
                    // {"name":"B","color":1} leaves {"name":"B"}. Content that is not valid JSON
                    // throws, and Realm then cancels this transaction and rethrows.
                    val serverChangeJObj = JSONObject(commitModification.content)
                    val localChangeJObj = JSONObject(dbModification.getContent())
                    val arrays = serverChangeJObj.keys()
                    while (arrays.hasNext()) {
                        val key = arrays.next()
                        if (serverChangeJObj.opt(key) == localChangeJObj.opt(key)) {
                            AppLogger.logInfo(TAG, "$key  equal value: " + serverChangeJObj.opt(key))
                            localChangeJObj.remove(key)
                        }
                    }
                    dbModification.setContent(localChangeJObj.toString())
                }
            }
        } else {
            AppLogger.logError(TAG, "commit modification is empty")
        }
    }

    private fun getLocalSyncMetaParam(): Single<SyncMetaParam> {
        // Copies every Modification row into a ModificationEntity and takes the master version
        // from the first User row. When no User row exists, masterVersion is 0.
        return DataBaseManager.runOnDefaultRealm { realm ->
            val modifications = ArrayList<ModificationEntity>()
            for (modification in realm.where(Modification::class.java).findAll()) {
                modifications.add(ModificationEntity(modification.getModificationKey(), modification.getType(),
                        modification.getFolderType(), modification.getId(), modification.getContent()))
            }
            val user = realm.where(User::class.java).findFirst() as User?
            val masterVersion = user?.getMasterVersion() ?: 0L
            AppLogger.logDebug(TAG, "masterVersion: " + masterVersion.toString())
            SyncMetaParam(masterVersion, modifications)
        }.map { it.getValue() }
    }

    private fun updateRelationInTransaction(realm: Realm, folders: ArrayList<FolderEntity>?, documents: ArrayList<DocumentEntity>?) {
        AppLogger.logDebug(TAG, "updateRelationInTransaction folders size: " + (folders?.size ?: 0) + " document size: " + (documents?.size ?: 0))
        // Folders are handled before documents, so a folder added to a parent's relation here can
        // already be found as a parent when documents are processed.
        updateFolderRelations(realm, folders)
        updateDocumentRelations(realm, documents)
    }

    //需要触发关联数据变更的插入删除，需要在事务中
    private fun insertRemoteFolders(realm: Realm, folders: List<FolderEntity>?) {
        // Each remote folder becomes a Folder record, and all of them are written with one
        // insertOrUpdate. When a modification with non-empty JSON exists under the key built from
        // "folder", the folder type and the id, folderJson (after mergeJson with that
        // modification) is converted back, and the record is marked metaChanged. An empty {}
        // modification yields the plain remote record.
        val folderRecordList = ArrayList<Folder>()
        AppLogger.logDebug(TAG, "remote folders size: " + if (folders != null) folders.size else 0)
        if (folders != null && !folders.isEmpty()) {
            AppLogger.logDebug(TAG, "remote folders is empty")
            for (folder in folders) {
                val modification = realm.where(Modification::class.java).equalTo("key", DocMetaUtil.buildTypedKey("folder", folder.folderType, folder?.id ?: "")).findFirst() as Modification?
                var folderRecord: Folder? = null
                if (modification != null) {
                    //如果modification存在，需要对比更新远程传来的数据
                    val modJson = JSONObject(modification.getContent())
                    val folderJson = JSONObject(Gson().toJson(folder))
                    if (modJson.length() > 0) {
                        DocMetaUtil.mergeJson(modJson, folderJson)
                        folderRecord = DocMetaUtil.toFolderRecord(Gson().fromJson(folderJson.toString(), FolderEntity::class.java))
                        folderRecord!!.setMetaChanged(true)
                    }
                }
                folderRecord = folderRecord ?: DocMetaUtil.toFolderRecord(folder)
                folderRecordList.add(folderRecord)
            }
            realm.insertOrUpdate(folderRecordList)
        } else {
            AppLogger.logDebug(TAG, "remote folders is empty")
        }
    }

    //需要触发关联数据变更的插入删除，需要在事务中
    private fun insertRemoteDocuments(realm: Realm, documents: List<DocumentEntity>?) {
        // Works like insertRemoteFolders, but keys come from buildDocKey. When a local row already
        // exists, its dataChanged, showTime and lockKeyboardSwitch values are copied over, so
        // insertOrUpdate keeps them rather than taking the remote record's values.
        val documentRecordList = ArrayList<DocumentRecord>()
        AppLogger.logDebug(TAG, "remote folders size: " + if (documents != null) documents.size else 0)
        if (documents != null && !documents.isEmpty()) {
            for (document in documents) {
                val modification = realm.where(Modification::class.java).equalTo("key", DocMetaUtil.buildDocKey("document", document?.id ?: "")).findFirst() as Modification?
                var documentRecord: DocumentRecord? = null
                if (modification != null) {
                    //如果modification存在，需要对比更新远程传来的数据
                    val modJson = JSONObject(modification.getContent())
                    val folderJson = JSONObject(Gson().toJson(document))
                    if (modJson.length() > 0) {
                        DocMetaUtil.mergeJson(modJson, folderJson)
                        documentRecord = DocMetaUtil.toDocumentRecord(Gson().fromJson(folderJson.toString(), DocumentEntity::class.java))
                    }
                }
                documentRecord = documentRecord ?: DocMetaUtil.toDocumentRecord(document)
                val dbDocumentRecord = realm.where(DocumentRecord::class.java).equalTo("id", document?.id ?: "").findFirst() as DocumentRecord?
                if (dbDocumentRecord != null) {
                    // A null dataChanged on the stored row is treated as false.
                    documentRecord.setDataChanged(dbDocumentRecord.getDataChanged() == true)
                    documentRecord.setShowTime(dbDocumentRecord.getShowTime())
                    documentRecord.setLockKeyboardSwitch(dbDocumentRecord.isLockKeyboardSwitch())
                }

                documentRecordList.add(documentRecord)
            }
            realm.insertOrUpdate(documentRecordList)
        }
    }

    //需要触发关联数据变更的插入删除，需要在事务中
    private fun updateFolderRelations(realm: Realm, folders: ArrayList<FolderEntity>?) {
        // Only parents that exist, have a non-empty relation, and have a pending modification
        // whose JSON holds a non-empty "relation" are changed here; all other remote folders are
        // skipped.
        if (folders == null || folders.isEmpty()) {
            return
        }
        // Sorted in place by update time. This also reorders data.folders, which
        // insertRemoteFolders uses later.
        folders.sortBy { it.updateTime }
        for (remoteFolder in folders) {
            // The parent's relation is parsed again on each pass. If several children share a
            // parent, each change is applied on top of the previous ones in the same loop.
            val parentFolder = realm.where(Folder::class.java).equalTo("id", remoteFolder.folderId ?: "").findFirst() as Folder?
            if (parentFolder == null || TextUtils.isEmpty(parentFolder.getRelation())) {
                AppLogger.logError(TAG, "parentFolder is null")
                continue
            }
            val parentModification = realm.where(Modification::class.java).equalTo("key", DocMetaUtil.buildTypedKey("folder", parentFolder.getFolderType(), parentFolder.getRecordId())).findFirst() as Modification?
            if (parentModification != null) {
                val json = JSONObject(parentModification.getContent())
                val relationChange = json.optString("relation", "")
                if (TextUtils.isEmpty(relationChange)) {
                    AppLogger.logDebug(TAG, "relation no change id: " + parentFolder.getRecordId())
                    continue
                }
                val folder = realm.where(Folder::class.java).equalTo("id", remoteFolder.id).findFirst() as Folder?
                val relations = DocMetaUtil.parseRelations(parentFolder.getRelation())
                var needToChange = false
                if (folder == null) {
                    AppLogger.logDebug(TAG, "remote add new folder id: " + parentFolder.getRecordId())
                    needToChange = true
                    // New entries are put at index 0. Because the list is sorted ascending by
                    // updateTime, new folders with updateTime 10 and 20 under one parent end up as
                    // [id of 20, id of 10, …].
                    relations.add(0, RelationEntity(remoteFolder.id, "folder"))
                } else if (remoteFolder.deleted != 0L && folder.getDeleted() == 0L) {
                    AppLogger.logDebug(TAG, "remote del folder id: " + parentFolder.getRecordId())
                    needToChange = true
                    relations.remove(RelationEntity(remoteFolder.id, "folder"))
                }

                if (needToChange) {
                    // The remote folder is written here within the relation transaction.
                    // insertRemoteFolders writes this id again in the next transaction.
                    realm.insertOrUpdate(DocMetaUtil.toFolderRecord(remoteFolder))
                    // Read after setRelation, so the modification records the parent's relation
                    // as it is after this merge.
                    parentFolder.setRelation(Gson().toJson(relations))
                    json.put("relation", parentFolder.getRelation())
                    // Storing the merged relation back into the pending modification means the
                    // next sync sends the relation with the server's change included.
                    parentModification.setContent(json.toString())
                }
            } else {
                AppLogger.logDebug(TAG, "parentModification is null id: " + parentFolder.getRecordId())
            }
        }
    }

    //需要触发关联数据变更的插入删除，需要在事务中
    private fun updateDocumentRelations(realm: Realm, documents: ArrayList<DocumentEntity>?) {
        // Follows the same rules as updateFolderRelations, but looks up DocumentRecord and tags
        // relation entries as "doc" instead of "folder".
        if (documents == null || documents.isEmpty()) {
            return
        }
        // Sorted in place by update time. This also reorders data.documents, which
        // insertRemoteDocuments uses later.
        documents.sortBy { it.updateTime }
        for (remoteDocument in documents) {
            val parentFolder = realm.where(Folder::class.java).equalTo("id", remoteDocument.folderId ?: "").findFirst() as Folder?
            if (parentFolder == null || TextUtils.isEmpty(parentFolder.getRelation())) {
                AppLogger.logError(TAG, "parentFolder is null")
                continue
            }
            val parentModification = realm.where(Modification::class.java).equalTo("key", DocMetaUtil.buildTypedKey("folder", parentFolder.getFolderType(), parentFolder.getRecordId())).findFirst() as Modification?
            if (parentModification != null) {
                val json = JSONObject(parentModification.getContent())
                val relationChange = json.optString("relation", "")
                if (TextUtils.isEmpty(relationChange)) {
                    AppLogger.logDebug(TAG, "relation no change id: " + parentFolder.getRecordId())
                    continue
                }
                val document = realm.where(DocumentRecord::class.java).equalTo("id", remoteDocument.id).findFirst() as DocumentRecord?
                val relations = DocMetaUtil.parseRelations(parentFolder.getRelation())
                var needToChange = false

                if (document == null) {
                    AppLogger.logDebug(TAG, "remote add new document id: " + parentFolder.getRecordId())
                    needToChange = true
                    relations.add(0, RelationEntity(remoteDocument.id, "doc"))
                } else if (remoteDocument.deleted != 0L && document.getDeleted() == 0L) {
                    AppLogger.logDebug(TAG, "remote del document id: " + parentFolder.getRecordId())
                    needToChange = true
                    relations.remove(RelationEntity(remoteDocument.id, "doc"))
                }
                if (needToChange) {
                    // The remote document is written here within the relation transaction.
                    // insertRemoteDocuments writes this id again in the next transaction,
                    // restoring the local-only fields there.
                    realm.insertOrUpdate(DocMetaUtil.toDocumentRecord(remoteDocument))
                    parentFolder.setRelation(Gson().toJson(relations))
                    json.put("relation", parentFolder.getRelation())
                    parentModification.setContent(json.toString())
                }
            } else {
                AppLogger.logDebug(TAG, "parentModification is null id: " + parentFolder.getRecordId())
            }
        }
    }

    companion object Methods {
        /**
         * Tag passed to every AppLogger call in this class.
         */
        private const val TAG = "DocMeta->DocMetaSync"
    }
}
