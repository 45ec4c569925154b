/*
 * Implements the document metadata service. Each public call either reads a record through the
 * default Realm or hands an operation object to DocMetaOperator, casts its untyped result, and on
 * success notifies registered listeners and usually schedules a server sync. Sync requests from
 * mutations, the network observer and two MetaSyncTimer instances all end in triggerSyncMeta,
 * which runs DocMetaSync.syncMeta and then notifies listeners again. Mutations go through
 * scheduleSync, which debounces on a main-looper Handler, so a burst of edits yields one sync.
 * onApplicationCreate must run before any other method, because every lateinit dependency is set
 * there.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.docmeta.ChangeObserver
import com.evtedor.app.contract.docmeta.DocMetaServiceBase
import com.evtedor.app.contract.docmeta.RefreshListener
import com.evtedor.app.contract.docmeta.bean.DocTags
import com.evtedor.app.contract.docmeta.model.DocumentBase
import com.evtedor.app.contract.docmeta.model.DocumentDataChange
import com.evtedor.app.contract.docmeta.model.DocumentDetail
import com.evtedor.app.contract.docmeta.model.ShareData
import com.evtedor.app.contract.docmeta.param.ChangeCoverOpInfo
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo
import com.evtedor.app.contract.docmeta.param.DocDataSyncStatusInfo
import com.evtedor.app.contract.docmeta.param.DocMetaMoveParam
import com.evtedor.app.contract.docmeta.param.DocMetaTypeParam
import com.evtedor.app.contract.docmeta.param.SortFolderOpInfo
import com.evtedor.app.contract.docmeta.param.SortInfo
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.database.filemeta.model.Modification
import com.evtedor.app.facade.metadata.MetaDataHelper
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.ChangeContentOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.ChangeCoverListOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.ClearTrashForeverOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.CopyDocOperation
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.CreateMetaOperation
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.DataSyncStatusOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.DeleteForeverOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.DeleteOrRestoreListOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.DeleteOrRestoreOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.DocTagsOperation
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.EncryptOperation
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.GetDocsFromFolderOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.MoveListOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.RefreshShareLinkOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.RenameOperation
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.SharePasswordOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.ShareOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.SortFolderOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.StarOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.LockKeyboardOperation
import com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt.UpdateShowTimeOp
import com.evtedor.common_app_lib.serviceimpl.docmeta.sync.DocMetaSync
import com.evtedor.common_app_lib.serviceimpl.docmeta.sync.MetaSyncApi
import io.reactivex.Single
import io.realm.Realm
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class DocMetaServiceImpl : DocMetaServiceBase() {
    companion object {
        /**
         * The Handler message `what` for a debounced sync; both scheduleSync and the Handler
         * callback match on it.
         */
        private const val TRIGGER_SYNC_MESSAGE = 1000
        private const val TAG = "DocMeta->DocMetaServiceImpl"
        /**
         * The longer debounce used only by removeDocMeta, instead of scheduleSync's 400 ms
         * default.
         */
        private const val SYNC_DELAY_MILLISECONDS = 5000L
    }

    private lateinit var mDocMetaSync: DocMetaSync
    private lateinit var mInfoProvideService: InfoProvideService
    private lateinit var mAccountService: AccountService
    private lateinit var mConnectionService: ConnectionService
    private lateinit var mNetService: AppDependencies
    private lateinit var mDocMetaOperator: DocMetaOperator
    /**
     * Bound to the main looper. Delayed sync messages, listener notification and timer restarts
     * all funnel through it onto the main thread.
     */
    private lateinit var mHandler: Handler
    private lateinit var mSyncMetaModificationTimer: MetaSyncTimer
    private lateinit var mSyncMetaTimer: MetaSyncTimer
    private lateinit var mMetaOpServerApi: DocMetaApi

    /**
     * Holds the previous network state, so the observer can tell a change from offline to online
     * apart from a repeated online report. It starts false, so a first report of "connected"
     * counts as a change.
     */
    private var networkConnected = false
    /**
     * A copy-on-write list, so notifyMetaChangeEvent iterates over a snapshot and listeners may
     * add or remove themselves during onRefresh without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<RefreshListener?>()
    /**
     * Set true by refreshDocMeta and false by clearDocMetaCache. The network observer syncs on
     * reconnect only while it is true.
     */
    private val syncPending = AtomicBoolean(false)

    override fun onApplicationCreate(app: Application?) {
        super.onApplicationCreate(app)
        mInfoProvideService = getService(InfoProvideService::class.java)
        mConnectionService = getService(ConnectionService::class.java)
        mAccountService = getService(AccountService::class.java)
        mNetService = getService(AppDependencies::class.java)
        // DocMetaApi is handed to the operations that talk to the server (DocTagsOperation,
        // CopyDocOperation). Sync uses its own MetaSyncApi below.
        mMetaOpServerApi = mNetService.createApi(DocMetaApi::class.java)
        mDocMetaSync = DocMetaSync(
            mNetService.createApi(MetaSyncApi::class.java),
            mInfoProvideService, mAccountService, mConnectionService
        )
        mDocMetaOperator = DocMetaOperator()
        mHandler = Handler(
            Looper.getMainLooper(),
            Handler.Callback { msg ->
                if (msg.what == TRIGGER_SYNC_MESSAGE) {
                    triggerSyncMeta()
                }
                true
            })

        //  同步 数据库中有新修改的 meta 只涉及数据库读取，尽可能减少同步逻辑
        mSyncMetaModificationTimer = MetaSyncTimer(30 * 1000L, Runnable {
            AppLogger.logDebug(TAG, "mSyncModificationTimer come")
            // It syncs only when at least one Modification row exists, so with no pending local
            // edits this timer tick costs a single query. Errors from the query are dropped by the
            // empty error handler.
            DataBaseManager.runOnDefaultRealm { realm ->
                val list = realm.where(Modification::class.java).findAll()
                if (list.size > 0) {
                    AppLogger.logVerbose(TAG, "mSyncModificationTimer syncMeta")
                    // This calls triggerSyncMeta directly rather than through scheduleSync, so it
                    // is not debounced with edit-driven syncs.
                    triggerSyncMeta()
                }
            }.subscribe({}, {})
        })

        mSyncMetaTimer = MetaSyncTimer(60 * 1000L, Runnable {
            AppLogger.logDebug(TAG, "mSyncMetaTimer come")
            // When there is no login account, no sync is attempted, and lookup errors are ignored.
            mAccountService.findLoginAccount().subscribe({ acc ->
                if (acc != null) {
                    // Example: if lastSync was 20 minutes ago, 1,200,000 ms exceeds the 900,000 ms
                    // threshold and a sync runs. At 10 minutes nothing happens.
                    val timeFromLastSync = System.currentTimeMillis() - acc.lastSync
                    val threshold = 15 * 60 * 1000L

                    if (timeFromLastSync > threshold) {
                        AppLogger.logVerbose(TAG, "mSyncMetaTimer syncMeta")
                        triggerSyncMeta()
                    }
                }
            }, {})
        })

        mConnectionService.observeNetworkState().observeForever { networkState ->
            if (!networkConnected) {
                // 离线进入在线状态触发全量同步
                if (networkState.isConnected && syncPending.get()) {
                    AppLogger.logVerbose(TAG, "network is connected sendSyncMetaMessage")
                    // This goes through the debounce, so a reconnect that coincides with an edit
                    // still produces a single sync.
                    scheduleSync()
                }
            }
            networkConnected = networkState.isConnected
        }
    }

    /**
     * Each subscription runs generateRandomId again on the login account id, and the value is
     * delivered on the UI scheduler.
     */
    override fun getCurrentDocMetaId(): Single<String> {
        // A new id for the signed-in user, made as a created document's id is.
        return mAccountService.findLoginAccount()
            .map { it.id }
            .map { DocMetaUtil.generateRandomId(it) }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * Listeners are notified, but no sync is scheduled. If the operator's result is not a
     * DocumentDataChange, the cast throws and the Single fails.
     */
    override fun batchQueryDocMeta(docDataSyncStatusInfoList: List<DocDataSyncStatusInfo>): Single<DocumentDataChange> {
        return mDocMetaOperator.execute(DataSyncStatusOp(docDataSyncStatusInfoList))
            .map { it as DocumentDataChange }
            .doOnSuccess { notifyMetaChangeEvent() }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * This uses executeAndMap, which yields a ChangeObserver, the type applyDocMetaOperation
     * takes. Success notifies listeners and queues the debounced sync.
     */
    override fun pinDocMeta(sortFolderOpInfo: SortFolderOpInfo): Single<ChangeObserver> {
        return mDocMetaOperator.executeAndMap(SortFolderOp(sortFolderOpInfo))
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * StarOp's result must be a Boolean, or the cast fails the Single. doOnSuccess runs on the
     * operator's thread, before the switch to the UI scheduler.
     */
    override fun setDocMetaFlag(metaType: String, id: String, star: Boolean): Single<Boolean> {
        return mDocMetaOperator.execute(StarOp(metaType, id, star))
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * The whole list goes to one MoveListOp, so one success triggers one notification and one
     * debounced sync, whatever the list size.
     */
    override fun batchReorderDocMeta(moveOpInfoList: List<DocMetaMoveParam>): Single<ChangeObserver> {
        return mDocMetaOperator.executeAndMap(MoveListOp(moveOpInfoList))
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * Passes newName before id to RenameOperation. updateDocMeta relies on this order.
     */
    override fun setDocMetaProperty(metaType: String, newName: String, id: String): Single<Boolean> {
        return mDocMetaOperator.execute(RenameOperation(metaType, newName, id))
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    override fun batchUpdateCover(changeCoverOpInfoList: List<ChangeCoverOpInfo>): Single<ChangeObserver> {
        return mDocMetaOperator.executeAndMap(ChangeCoverListOp(changeCoverOpInfoList))
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * No observeOn here, so the Boolean arrives on whatever thread observeChanged emits on.
     * notifyMetaChangeEvent copes with that by re-posting to the main thread.
     */
    override fun applyDocMetaOperation(metaOpResult: ChangeObserver): Single<Boolean> {
        AppLogger.logVerbose(TAG, "revertMetaOperation")
        return metaOpResult.observeChanged().doOnSuccess {
            notifyMetaChangeEvent()
            scheduleSync()
        }
    }

    /**
     * The login account id is looked up first and passed as the owner. The new record's id comes
     * back as the String result.
     */
    override fun createDocMeta(
        metaType: String,
        name: String?,
        template: String?,
        parentFolderId: String,
        index: Int
    ): Single<String> {
        return mAccountService.findLoginAccount()
            .map { it.id }
            .flatMap { userId ->
                mDocMetaOperator.execute(CreateMetaOperation(metaType, name, template, parentFolderId, userId, index))
            }
            .map { it as String }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    override fun fetchDocMetaByTags(tags: DocTags): Single<DocumentBase> {
        // Here the listener notification comes after observeOn, so it runs after the switch to the
        // UI scheduler rather than on the operator's thread.
        // The request starts here, on the caller's (main) thread unless it is moved off it.
        return mDocMetaOperator.execute(DocTagsOperation(tags, mMetaOpServerApi))
            .subscribeOn(SchedulerProvider.getIoScheduler())
            .map { it as DocumentBase }
            .observeOn(SchedulerProvider.getUiScheduler())
            .doOnSuccess { notifyMetaChangeEvent() }
    }

    /**
     * The Realm fields are copied into a plain ShareData inside the callback, while the Realm
     * instance passed in is in hand. A missing id becomes an error Single carrying that id.
     */
    override fun getDocMetaSnapshot(id: String): Single<ShareData> {
        return DataBaseManager.runOnDefaultRealm { realm ->
            realm.where(DocumentRecord::class.java).equalTo("id", id).findFirst()
                ?.let { ShareData(it.name, it.shareId, it.shareRememberId, it.sharePassword) }
                ?: throw RuntimeException("getDocMetaSnapshot failure id: $id document is not exist")
        }
            .map { it.getValue()!! }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * executeAndMap returns a ChangeObserver that can later be passed to applyDocMetaOperation.
     */
    override fun restoreDocMeta(deleteOrRestoreOpInfo: DeleteOrRestoreOpInfo): Single<ChangeObserver> {
        AppLogger.logVerbose(TAG, "deleteDoc")
        // The login account's VIP flag is passed to the op (it sets the trash purge time). The second argument is false
        // here and true in restoreDoc.
        return mAccountService.findLoginAccount()
            .map { it.isVip }
            .flatMap { isVip ->
                mDocMetaOperator.executeAndMap(DeleteOrRestoreOp(isVip, false, deleteOrRestoreOpInfo))
            }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * This is the list form of restoreDocMeta. It uses the same false flag and the account's VIP
     * flag, with one operation for all entries.
     */
    override fun batchRestoreDocMeta(deleteOrRestoreOpInfoList: List<DeleteOrRestoreOpInfo>): Single<ChangeObserver> {
        AppLogger.logVerbose(TAG, "deleteDocs size: " + deleteOrRestoreOpInfoList.size)
        return mAccountService.findLoginAccount()
            .map { it.isVip }
            .flatMap { isVip ->
                mDocMetaOperator.executeAndMap(DeleteOrRestoreListOp(isVip, false, deleteOrRestoreOpInfoList))
            }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * CopyDocOperation gets the server API, and success notifies listeners but schedules no sync.
     */
    override fun copyDocMeta(sourceId: String, copyNewName: String): Single<Boolean> {
        return mAccountService.findLoginAccount()
            .map { it.id }
            .flatMap { userId ->
                mDocMetaOperator.execute(CopyDocOperation(sourceId, copyNewName, userId, mMetaOpServerApi))
            }
            .map { it as Boolean }
            .doOnSuccess { notifyMetaChangeEvent() }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * Unlike restoreDocMeta, this passes true and uses execute, so the result is a Boolean instead
     * of a ChangeObserver.
     */
    override fun deleteDocMeta(restoreOpInfo: DeleteOrRestoreOpInfo): Single<Boolean> {
        AppLogger.logVerbose(TAG, "restoreDoc  id: " + restoreOpInfo.docId)
        return mAccountService.findLoginAccount()
            .map { it.isVip }
            .flatMap { isVip ->
                mDocMetaOperator.execute(DeleteOrRestoreOp(isVip, true, restoreOpInfo))
            }
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * DeleteForeverOp needs no account data, so no account lookup happens before it.
     */
    override fun permanentlyDeleteDocMeta(deleteInfo: DeleteOrRestoreOpInfo): Single<Boolean> {
        AppLogger.logVerbose(TAG, "deleteDocForever  id: " + deleteInfo.docId)
        return mDocMetaOperator.execute(DeleteForeverOp(deleteInfo))
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * This runs ClearTrashForeverOp. The cast checks only that the result is an ArrayList; because
     * of erasure, its elements are not checked until they are read as Strings.
     */
    override fun listDocMetaIds(): Single<ArrayList<String>> {
        AppLogger.logVerbose(TAG, "ClearTrashForever  ")
        return mDocMetaOperator.execute(ClearTrashForeverOp())
            .map {
                @Suppress("UNCHECKED_CAST")
                it as ArrayList<String>
            }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * The encrypted flag is forwarded to EncryptOperation.
     */
    override fun setDocMetaLinkFlag(metaType: String, id: String, encrypted: Boolean): Single<Boolean> {
        return mDocMetaOperator.execute(EncryptOperation(metaType, id, encrypted))
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * It always passes "document", so only the DocumentRecord branch of getDocBaseInfo is reached
     * from here.
     */
    override fun getDocMetaDetail(id: String): Single<DocumentBase> {
        return DataBaseManager.runOnDefaultRealm { getDocBaseInfo(it, id, "document") }
            .map { it.getValue()!! }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * Any metaType other than exactly "document" is looked up as a Folder; for example, "folder"
     * or "sheet" both take the second branch. A null encrypted value becomes 0L, and a missing row
     * throws RuntimeException.
     */
    private fun getDocBaseInfo(realm: Realm, id: String, metaType: String): DocumentBase {
        if (metaType == "document") {
            val document = realm.where(DocumentRecord::class.java).equalTo("id", id).findFirst()
                ?: throw RuntimeException("getDocBaseInfo failure id: $id document is not exist")
            return DocumentBase(
                document.id, document.name, document.deleted,
                document.encrypted ?: 0L, document.folderId, "document"
            )
        }
        val folder = realm.where(Folder::class.java).equalTo("id", id).findFirst()
            ?: throw RuntimeException("getDocBaseInfo failure id: $id folder is not exist")
        // For folders, the id reported is recordId, not the Folder's `id` column used in the
        // query.
        return DocumentBase(
            folder.recordId, folder.name, folder.deleted,
            folder.encrypted ?: 0L, folder.folderId, "folder"
        )
    }

    /**
     * The managed record is turned into a DocumentDetail by MetaDataHelper before the callback
     * returns.
     */
    override fun getDocMetaItem(id: String): Single<DocumentDetail> {
        return DataBaseManager.runOnDefaultRealm { realm ->
            realm.where(DocumentRecord::class.java).equalTo("id", id).findFirst()
                ?.let { MetaDataHelper.toDocumentDetail(it) }
                ?: throw RuntimeException("getDocMetaItem failure id: $id document is not exist")
        }
            .map { it.getValue()!! }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * syncPending is set before posting, so a network change that arrives before the posted block
     * runs already sees the pending flag.
     */
    override fun refreshDocMeta() {
        syncPending.set(true)
        mHandler.post {
            // This runs at once rather than through scheduleSync, and it leaves any queued
            // debounced message in place.
            triggerSyncMeta()
//          手动同步重置定时器
            restartSyncMetaTimer()
            restartModificationTimer()
        }
    }

    /**
     * This clears the flag that lets reconnects trigger syncs, then stops both timers on the main
     * thread.
     */
    override fun clearDocMetaCache() {
        syncPending.set(false)
        mHandler.post {
            cancelSyncTimers()
        }
    }

    /**
     * Listeners are notified only on success; errors are swallowed by the empty handler, so a
     * failed sync leaves listeners untold.
     */
    private fun triggerSyncMeta() {
        mDocMetaSync.syncMeta().observeOn(SchedulerProvider.getUiScheduler())
            .subscribe({ notifyMetaChangeEvent() }, {})
    }

    private fun cancelSyncTimers() {
        mSyncMetaTimer.stop()
        mSyncMetaModificationTimer.stop()
    }

    /**
     * scheduleNext(0L) is used right after a manual sync, while the modification timer below waits
     * 30000 ms, matching its construction interval.
     */
    private fun restartSyncMetaTimer() {
        mSyncMetaTimer.stop()
        mSyncMetaTimer.scheduleNext(0L)
    }

    private fun restartModificationTimer() {
        mSyncMetaModificationTimer.stop()
        mSyncMetaModificationTimer.scheduleNext(30000L)
    }

    //  主动暴露接口触发一次次同步，不受任何其它服务影响
    override fun isDocMetaSynced(): Single<Boolean> {
        // The sync result is replaced by true. doAfterTerminate notifies listeners after success
        // and after error, unlike triggerSyncMeta. It bypasses the debounce, the timers and
        // syncPending.
        return mDocMetaSync.syncMeta().map { true }
            .doAfterTerminate { notifyMetaChangeEvent() }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * The enable flag is forwarded to LockKeyboardOperation for the given id.
     */
    override fun toggleDocMeta(id: String, enable: Boolean): Single<Boolean> {
        return mDocMetaOperator.execute(LockKeyboardOperation(id, enable))
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * ShareOp receives the login account id, and its result must be ShareData.
     */
    override fun loadDocMeta(id: String, share: Boolean): Single<ShareData> {
        return mAccountService.findLoginAccount()
            .map { it.id }
            .flatMap { userId ->
                mDocMetaOperator.execute(ShareOp(id, share, userId))
            }
            .map { it as ShareData }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * This has the same shape as loadDocMeta, but runs RefreshShareLinkOp.
     */
    override fun getDocMeta(id: String): Single<ShareData> {
        return mAccountService.findLoginAccount()
            .map { it.id }
            .flatMap { userId ->
                mDocMetaOperator.execute(RefreshShareLinkOp(id, userId))
            }
            .map { it as ShareData }
            .doOnSuccess {
                notifyMetaChangeEvent()
                scheduleSync()
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * Listeners are not notified. A sync is queued only when the batch's needSyncMeta flag is set,
     * and callers receive just resultData.
     */
    override fun listDocMetaSorted(
        targetFolderId: String,
        sortInfo: SortInfo,
        filterInfo: DocMetaTypeParam?
    ): Single<List<DocumentDetail>> {
        return mDocMetaOperator.execute(GetDocsFromFolderOp(targetFolderId, sortInfo, filterInfo))
            .map {
                @Suppress("UNCHECKED_CAST")
                it as DocMetaBatch<List<DocumentDetail>>
            }
            .doOnSuccess { result ->
                if (result.needSyncMeta) {
                    scheduleSync()
                }
            }
            .map { it.resultData }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * These are exactly the four services fetched with getService in onApplicationCreate.
     */
    override fun getDependencies(): Array<Class<*>> {
        return arrayOf(
            AppDependencies::class.java,
            InfoProvideService::class.java,
            ConnectionService::class.java,
            AccountService::class.java
        )
    }

    override fun addDocMetaListener(listener: RefreshListener?) {
        // Membership is checked with equals, so registering the same listener twice still yields
        // one onRefresh per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeDocMetaListener(listener: RefreshListener?) {
        listeners.remove(listener)
    }

    /**
     * This runs SharePasswordOp with the given password. It neither notifies listeners nor
     * schedules a sync.
     */
    override fun renameDocMeta(id: String, password: String): Single<Boolean> {
        return mDocMetaOperator.execute(SharePasswordOp(id, password))
            .map { it as Boolean }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    override fun removeDocMeta(id: String): Single<Boolean> {
        return mDocMetaOperator.execute(UpdateShowTimeOp(id))
            .map { it as Boolean }
            .doOnSuccess {
                notifyMetaChangeEvent()
                // Because scheduleSync drops queued messages, an edit shortly before this pushes
                // its sync out to 5 s. A default-delay edit within those 5 s pulls it back to 400
                // ms.
                scheduleSync(SYNC_DELAY_MILLISECONDS)
            }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    override fun updateDocMeta(id: String, value: String): Single<Boolean> {
        // The arguments are reordered: value becomes the new name and id stays the target, always
        // with metaType "document".
        return setDocMetaProperty("document", value, id)
    }

    override fun hasDocMeta(id: String): Single<Boolean> {
        // ChangeContentOp's Boolean is returned with no notification or sync.
        return mDocMetaOperator.execute(ChangeContentOp(id))
            .map { it as Boolean }
            .observeOn(SchedulerProvider.getUiScheduler())
    }

    /**
     * This debounces: for example, three calls 100 ms apart cancel the earlier messages and leave
     * one sync 400 ms after the last call. Handler messaging can be called from any thread.
     */
    private fun scheduleSync(delay: Long = 400L) {
        mHandler.removeMessages(TRIGGER_SYNC_MESSAGE)
        mHandler.sendEmptyMessageDelayed(TRIGGER_SYNC_MESSAGE, delay)
    }

    /**
     * Called from operator or sync threads, this re-posts itself to the main looper, so onRefresh
     * always runs on the main thread.
     */
    private fun notifyMetaChangeEvent() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (listener in listeners) {
                listener!!.onRefresh()
            }
        } else {
            mHandler.post { this.notifyMetaChangeEvent() }
        }
    }

    fun destroyServices(app: Application?) {
    }
}
