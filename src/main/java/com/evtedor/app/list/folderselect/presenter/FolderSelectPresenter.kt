/*
 * Drives a folder picker with three jobs: it loads the folders under a given folder and hides the
 * ones already selected, moves a set of documents into a chosen folder, and restores a backup copy
 * of a document into a chosen folder. Each public method and each callback first calls
 * MossProxy.iS with its arguments, a static IMoss field and a fixed number. When that returns
 * true, the same values go to MossProxy.aD and the local body is skipped. The work runs in RxJava
 * chains whose subscriptions are handed to addDisposable, and results reach the FolderSelectorView
 * through showItems, showTitle, showEmpty and showMessage. Apart from the folder repository,
 * services are looked up on the view with findService each time a method or callback runs. The
 * selection arrives as a HashMap whose keys are matched against item ids and document ids.
 */
package com.evtedor.app.list.folderselect.presenter

import android.content.Context
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.appname.AppNameHelper
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ListService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.backup.DocumentBackupService
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft
import com.evtedor.app.contract.docmeta.ChangeObserver
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.bean.CopyDocParam
import com.evtedor.app.contract.docmeta.param.DocMetaMoveParam
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.net.NetResponse
import com.evtedor.app.facade.rn.a.ContextErrorConsumer
import com.evtedor.app.list.R
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaApi
import com.evtedor.app.list.folderlist.model.FolderListRepository
import com.evtedor.app.list.folderselect.view.FolderSelectorView
import com.evtedor.app.list.helper.ListFacadeHelper
import com.evtedor.app.list.helper.SyncUtil
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Keeps the context for string lookups and toasts and builds its own folder repository from it.
 * The DocMetaService passed in is used only for that repository, while moveDocs and restoreDoc
 * fetch DocMetaService from the view instead.
 */
class FolderSelectPresenter(private val context: Context, docMetaService: DocMetaService) :
    BasePresenter<FolderSelectorView>() {

    /**
     * Created once per presenter and used only by loadFolderList. Its loadFolders result is fed to
     * ExcludeSelectedConsumer and ErrorMessageConsumer.
     */
    private val folderListPresenter: FolderListRepository =
        FolderListRepository(ListFacadeHelper.getFacadeValue(context), docMetaService)

    /**
     * Gives the anonymous callbacks in moveDocs and restoreDoc the presenter's context for string
     * lookups and toasts.
     */
    fun getContext(): Context {
        return context
    }

    /**
     * 加载数据
     */
    fun loadFolderList(dataMap: HashMap<String, String>, folderId: String) {
        // Each check passes the arguments, the presenter, the shared mossRedirect field and a
        // fixed number. When MossProxy.iS returns true, MossProxy.aD receives exactly the same
        // values and the method returns before any folder loading starts.
        if (MossProxy.iS(
                arrayOf(dataMap, folderId),
                this,
                mossRedirect,
                false,
                3328,
                arrayOf(java.util.HashMap::class.java, String::class.java),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(dataMap, folderId),
                this,
                mossRedirect,
                false,
                3328,
                arrayOf(java.util.HashMap::class.java, String::class.java),
                Void.TYPE
            )
            return
        }
        // A second check with the same arguments and field but number 3329. It is reached only
        // when the first returned false, and the same rule applies.
        if (MossProxy.iS(
                arrayOf(dataMap, folderId),
                this,
                mossRedirect,
                false,
                3329,
                arrayOf(java.util.HashMap::class.java, String::class.java),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(dataMap, folderId),
                this,
                mossRedirect,
                false,
                3329,
                arrayOf(java.util.HashMap::class.java, String::class.java),
                Void.TYPE
            )
            return
        }
        // Loads the folders inside folderId, then lets ExcludeSelectedConsumer drop every entry
        // whose id is a key of dataMap before the rest reach showItems. A failure goes to
        // ErrorMessageConsumer, which puts the error message in the title.
        addDisposable(
            folderListPresenter.loadFolders(folderId)
                .subscribe(ExcludeSelectedConsumer(this, dataMap), ErrorMessageConsumer(this))
        )
    }

    /**
     * 列表移动到文件夹
     */
    fun moveDocs(
        dataMap: HashMap<String, String>,
        targetFolderId: String,
        isInDocEdit: Boolean
    ) {
        // The Boolean is passed as the byte 1 or 0 while the declared parameter type stays
        // Boolean::class.java, and the iS and aD calls carry the same encoding.
        if (MossProxy.iS(
                arrayOf(dataMap, targetFolderId, if (isInDocEdit) 1.toByte() else 0.toByte()),
                this,
                mossRedirect,
                false,
                3330,
                arrayOf(java.util.HashMap::class.java, String::class.java, Boolean::class.java),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(dataMap, targetFolderId, if (isInDocEdit) 1.toByte() else 0.toByte()),
                this,
                mossRedirect,
                false,
                3330,
                arrayOf(java.util.HashMap::class.java, String::class.java, Boolean::class.java),
                Void.TYPE
            )
            return
        }
        AppLogger.logWarning("FolderSelectPresenter", "doMove")
        // Builds one DocMetaMoveParam per map entry from the entry's value, its key and the target
        // folder, in that order. For a map {d1=v1, d2=v2} this yields two params in the HashMap's
        // iteration order, and an empty map yields an empty list that is still sent.
        val docMetaMoveParams: MutableList<DocMetaMoveParam> = ArrayList()
        for ((key, value) in dataMap) {
            docMetaMoveParams.add(DocMetaMoveParam(value, key, targetFolderId))
        }
        // DocMetaService is fetched from the view here rather than taken from the constructor. The
        // subscription is stored with addDisposable, and the two anonymous consumers below handle
        // the result and the error.
        addDisposable(
            view.findService(DocMetaService::class.java)
                .batchReorderDocMeta(docMetaMoveParams).subscribe(object : Consumer<Any> {
                    // Runs its own pair of checks on moveSuccessMoss: 3337 with the raw object,
                    // then 3338 after the cast. Either one returning true ends the callback before
                    // any feedback is shown.
                    override fun accept(obj: Any) {
                        if (MossProxy.iS(
                                arrayOf(obj),
                                this,
                                moveSuccessMoss,
                                false,
                                3337,
                                arrayOf(java.lang.Object::class.java),
                                Void.TYPE
                            )
                        ) {
                            MossProxy.aD(
                                arrayOf(obj),
                                this,
                                moveSuccessMoss,
                                false,
                                3337,
                                arrayOf(java.lang.Object::class.java),
                                Void.TYPE
                            )
                            return
                        }
                        // The emitted value is cast without a check, so anything that is not a
                        // ChangeObserver throws ClassCastException here, before the second check.
                        val change: ChangeObserver = obj as ChangeObserver
                        if (MossProxy.iS(
                                arrayOf(change),
                                this,
                                moveSuccessMoss,
                                false,
                                3338,
                                arrayOf(ChangeObserver::class.java),
                                Void.TYPE
                            )
                        ) {
                            MossProxy.aD(
                                arrayOf(change),
                                this,
                                moveSuccessMoss,
                                false,
                                3338,
                                arrayOf(ChangeObserver::class.java),
                                Void.TYPE
                            )
                            return
                        }
                        AppLogger.logDebug("FolderSelectPresenter", "consumer $change")
                        // Inside a document editor, the change and the success text go to
                        // ListService.notifyDocMetaChanged and no toast is shown from here.
                        // Elsewhere only the toast is shown.
                        if (isInDocEdit) {
                            view.findService(com.evtedor.app.contract.ListService::class.java)
                                .notifyDocMetaChanged(
                                    change, getContext().getString(
                                        R.string.MubuNative_List_MoveSuccess
                                    )
                                )
                        } else {
                            CustomToast.showMessage(
                                getContext(), getContext().getString(
                                    R.string.MubuNative_List_MoveSuccess
                                )
                            )
                        }
                        // Reached after either branch, so a move that gets this far ends with the
                        // view's empty state.
                        view.showEmpty()
                    }
                }, object : Consumer<Any?> {
                    // Error path of the move, with its own checks on moveErrorMoss numbered 3339
                    // and 3340. The parameter is typed Any?, so a null value passes through to the
                    // cast below.
                    override fun accept(obj: Any?) {
                        if (MossProxy.iS(
                                arrayOf(obj),
                                this,
                                moveErrorMoss,
                                false,
                                3339,
                                arrayOf(java.lang.Object::class.java),
                                Void.TYPE
                            )
                        ) {
                            MossProxy.aD(
                                arrayOf(obj),
                                this,
                                moveErrorMoss,
                                false,
                                3339,
                                arrayOf(java.lang.Object::class.java),
                                Void.TYPE
                            )
                            return
                        }
                        // A nullable cast: a null error is logged as null and showMessage receives
                        // a null message, while a non-Throwable value throws ClassCastException.
                        val e: Throwable? = obj as Throwable?
                        if (MossProxy.iS(
                                arrayOf(e),
                                this,
                                moveErrorMoss,
                                false,
                                3340,
                                arrayOf(java.lang.Throwable::class.java),
                                Void.TYPE
                            )
                        ) {
                            MossProxy.aD(
                                arrayOf(e),
                                this,
                                moveErrorMoss,
                                false,
                                3340,
                                arrayOf(java.lang.Throwable::class.java),
                                Void.TYPE
                            )
                            return
                        }
                        AppLogger.logInfo("FolderSelectPresenter", "doMove error $e")
                        // The user sees a generic unknown-error toast, and the raw exception
                        // message is handed to the view separately.
                        CustomToast.showErrorMessage(
                            getContext(), getContext().getText(
                                R.string.MubuNative_Exception_UnknownError
                            )
                        )
                        view.showMessage(e?.message)
                    }
                })
        )
    }

    /**
     * 备份页面恢复
     */
    fun restoreDoc(
        dataMap: HashMap<String, String>,
        backupPageDocId: Long,
        targetFolderId: String
    ) {
        // The Long's declared type is Long::class.javaPrimitiveType, the primitive long, while the
        // value itself goes into the array boxed.
        if (MossProxy.iS(
                arrayOf(dataMap, backupPageDocId, targetFolderId),
                this,
                mossRedirect,
                false,
                3331,
                arrayOf(java.util.HashMap::class.java, Long::class.javaPrimitiveType, String::class.java),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(dataMap, backupPageDocId, targetFolderId),
                this,
                mossRedirect,
                false,
                3331,
                arrayOf(java.util.HashMap::class.java, Long::class.javaPrimitiveType, String::class.java),
                Void.TYPE
            )
            return
        }
        // Only the first key in the HashMap's iteration order is used as the source document, and
        // that order is not insertion order. An empty map throws NoSuchElementException here,
        // before any request is built.
        val sourceFileId: String =
            dataMap.entries.iterator().next().key
        AppLogger.logWarning(
            "FolderSelectPresenter",
            "doRestore sourceFileId = $sourceFileId ;targetFolderId = $targetFolderId"
        )
        // Fetched once and used for currentDocMetaId; the later sync call looks the service up
        // again.
        val docMetaService = view.findService(DocMetaService::class.java)
        // zip subscribes to the backup creation and the current doc-meta id together and calls the
        // combiner only once both have emitted. If either fails, the whole chain fails and ends in
        // the ContextErrorConsumer below.
        addDisposable(
            Single.zip(
                view.findService(DocumentBackupService::class.java).createBackup(
                    sourceFileId,
                    backupPageDocId
                ), docMetaService.currentDocMetaId,
                object : BiFunction<Any, Any, Any> {
                    // Turns the backup draft and the id into a CopyDocParam, with checks on
                    // copyParamMoss. For 3341 the aD result is returned as is; for 3342 it is cast
                    // to CopyDocParam.
                    override fun apply(obj1: Any, obj2: Any): Any {
                        if (MossProxy.iS(
                                arrayOf(obj1, obj2),
                                this,
                                copyParamMoss,
                                false,
                                3341,
                                arrayOf(java.lang.Object::class.java, java.lang.Object::class.java),
                                java.lang.Object::class.java
                            )
                        ) {
                            return MossProxy.aD(
                                arrayOf(obj1, obj2),
                                this,
                                copyParamMoss,
                                false,
                                3341,
                                arrayOf(java.lang.Object::class.java, java.lang.Object::class.java),
                                java.lang.Object::class.java
                            )
                        }
                        // The zip results are typed as Any here, so the draft and the id are
                        // recovered by unchecked casts in the order their sources were passed to
                        // zip.
                        val draft: DocumentLocalBackupDraft = obj1 as DocumentLocalBackupDraft
                        val currentDocId: String = obj2 as String
                        if (MossProxy.iS(
                                arrayOf(draft, currentDocId),
                                this,
                                copyParamMoss,
                                false,
                                3342,
                                arrayOf(
                                    DocumentLocalBackupDraft::class.java,
                                    String::class.java
                                ),
                                CopyDocParam::class.java
                            )
                        ) {
                            return MossProxy.aD(
                                arrayOf(draft, currentDocId),
                                this,
                                copyParamMoss,
                                false,
                                3342,
                                arrayOf(
                                    DocumentLocalBackupDraft::class.java,
                                    String::class.java
                                ),
                                CopyDocParam::class.java
                            ) as CopyDocParam
                        } else {
                            // Built fresh for each restore; newDoc and source are the only fields
                            // set here.
                            val copyDocParam = CopyDocParam()
                            // The new document's name comes from the BackupName string, given the
                            // key "name" and the draft's document name, and the document is placed
                            // in targetFolderId. With no current account the id falls back to 0L,
                            // and both timestamps come from the draft.
                            copyDocParam.newDoc = CopyDocParam.NewDocBean(
                                currentDocId, AppNameHelper.getText(
                                    getContext(),
                                    R.string.MubuNative_List_BackupName,
                                    "name",
                                    draft.documentName
                                ),
                                targetFolderId,
                                view.findService(AccountService::class.java).currentAccount?.id ?: 0L,
                                draft.backupCreateTime,
                                draft.lastUpdateTime
                            )
                            // The source records the file id, the draft's definition and the
                            // wall-clock time at which this combiner runs, not the backup's
                            // creation time.
                            copyDocParam.source = CopyDocParam.SourceBean(
                                sourceFileId,
                                draft.definition,
                                System.currentTimeMillis()
                            )
                            return copyDocParam
                        }
                    }
                }).flatMap(object : Function<Any, Single<NetResponse<*>>> {
                // Sends the built parameter as a copy request, with checks on copyRequestMoss
                // numbered 3343 and 3344.
                override fun apply(obj: Any): Single<NetResponse<*>> {
                    if (MossProxy.iS(
                            arrayOf(obj),
                            this,
                            copyRequestMoss,
                            false,
                            3343,
                            arrayOf(java.lang.Object::class.java),
                            java.lang.Object::class.java
                        )
                    ) {
                        // The result of the redirect is cast to Single<NetResponse<*>> without a
                        // check, so a wrong type fails only once it is subscribed to.
                        return MossProxy.aD(
                            arrayOf(obj),
                            this,
                            copyRequestMoss,
                            false,
                            3343,
                            arrayOf(java.lang.Object::class.java),
                            java.lang.Object::class.java
                        ) as Single<NetResponse<*>>
                    }
                    // The value is the CopyDocParam from the zip combiner unless a 3341 or 3342
                    // redirect returned something else, in which case this cast throws and the
                    // chain fails.
                    val param = obj as CopyDocParam
                    if (MossProxy.iS(
                            arrayOf(param),
                            this,
                            copyRequestMoss,
                            false,
                            3344,
                            arrayOf(CopyDocParam::class.java),
                            Single::class.java
                        )
                    ) {
                        return MossProxy.aD(
                            arrayOf(param),
                            this,
                            copyRequestMoss,
                            false,
                            3344,
                            arrayOf(CopyDocParam::class.java),
                            Single::class.java
                        ) as Single<NetResponse<*>>
                    } else {
                        // The API object comes from AppDependencies.createApi and the request is
                        // subscribed on the IO scheduler. firstOrError keeps only the first
                        // emission and fails if the source completes empty, and the identity map
                        // only widens the type to the flatMap's declared result.
                        return view.findService(AppDependencies::class.java).createApi(
                            DocMetaApi::class.java
                        ).copyDoc(param).subscribeOn(SchedulerProvider.getIoScheduler()).firstOrError().map { it }
                    }
                }
            }
            ).doOnSuccess(object : Consumer<Any> {
                // Side effect on success, placed before the switch to the UI thread, so it runs on
                // the thread that delivered the response. Its checks use syncMetaMoss with 3345
                // and 3346.
                override fun accept(obj: Any) {
                    if (MossProxy.iS(
                            arrayOf(obj),
                            this,
                            syncMetaMoss,
                            false,
                            3345,
                            arrayOf(java.lang.Object::class.java),
                            Void.TYPE
                        )
                    ) {
                        MossProxy.aD(
                            arrayOf(obj),
                            this,
                            syncMetaMoss,
                            false,
                            3345,
                            arrayOf(java.lang.Object::class.java),
                            Void.TYPE
                        )
                        return
                    }
                    val response: NetResponse<*> = obj as NetResponse<*>
                    if (MossProxy.iS(
                            arrayOf(response),
                            this,
                            syncMetaMoss,
                            false,
                            3346,
                            arrayOf(NetResponse::class.java),
                            Void.TYPE
                        )
                    ) {
                        MossProxy.aD(
                            arrayOf(response),
                            this,
                            syncMetaMoss,
                            false,
                            3346,
                            arrayOf(NetResponse::class.java),
                            Void.TYPE
                        )
                    } else {
                        // Syncs metadata through a fresh DocMetaService lookup once the copy
                        // response arrives. An exception thrown here turns the success into an
                        // error for the subscriber below.
                        SyncUtil.syncMeta(view.findService(DocMetaService::class.java))
                    }
                }
            }).observeOn(SchedulerProvider.uiScheduler()).subscribe(object : Consumer<Any> {
                // Runs on the UI scheduler because of the observeOn above. Its checks use
                // restoreSuccessMoss with 3347 and 3348.
                override fun accept(obj: Any) {
                    if (MossProxy.iS(
                            arrayOf(obj),
                            this,
                            restoreSuccessMoss,
                            false,
                            3347,
                            arrayOf(java.lang.Object::class.java),
                            Void.TYPE
                        )
                    ) {
                        MossProxy.aD(
                            arrayOf(obj),
                            this,
                            restoreSuccessMoss,
                            false,
                            3347,
                            arrayOf(java.lang.Object::class.java),
                            Void.TYPE
                        )
                        return
                    }
                    val response = obj as NetResponse<*>
                    if (MossProxy.iS(
                            arrayOf(response),
                            this,
                            restoreSuccessMoss,
                            false,
                            3348,
                            arrayOf(NetResponse::class.java),
                            Void.TYPE
                        )
                    ) {
                        MossProxy.aD(
                            arrayOf(response),
                            this,
                            restoreSuccessMoss,
                            false,
                            3348,
                            arrayOf(NetResponse::class.java),
                            Void.TYPE
                        )
                        return
                    }
                    // A completed restore shows the same MoveSuccess text as a move, then switches
                    // the view to its empty state.
                    CustomToast.showMessage(
                        getContext(), getContext().getString(
                            R.string.MubuNative_List_MoveSuccess
                        )
                    )
                    view.showEmpty()
                    AppLogger.logDebug("FolderSelectPresenter", "consumer $response")
                }
            }, object :
                ContextErrorConsumer(context) {
                // ContextErrorConsumer hands the chain's error to onFailure. This override checks
                // restoreErrorMoss with 3349 before showing the message.
                override fun onFailure(e: Throwable?) {
                    if (MossProxy.iS(
                            arrayOf(e),
                            this,
                            restoreErrorMoss,
                            false,
                            3349,
                            arrayOf(java.lang.Throwable::class.java),
                            Void.TYPE
                        )
                    ) {
                        MossProxy.aD(
                            arrayOf(e),
                            this,
                            restoreErrorMoss,
                            false,
                            3349,
                            arrayOf(java.lang.Throwable::class.java),
                            Void.TYPE
                        )
                        return
                    }
                    // Qualified so that the presenter's view is used from inside the anonymous
                    // ContextErrorConsumer.
                    this@FolderSelectPresenter.view.showMessage(e?.message)
                    AppLogger.logInfo("FolderSelectPresenter", "doMove error $e")
                }
            }
            )
        )
    }

    /**
     * Filters a loaded folder list against the selection: items whose id matches a key of
     * selectedDataMap are left out, and the rest keep their order. As a nested class it has no
     * enclosing instance, so the presenter is passed in and its view is reached through it.
     */
    class ExcludeSelectedConsumer(
        private val presenter: FolderSelectPresenter,
        private val selectedDataMap: HashMap<String, String>
    ) : Consumer<Any> {
        override fun accept(`object`: Any) {
            if (MossProxy.iS(
                    arrayOf(`object`),
                    this,
                    mossRedirect,
                    false,
                    3333,
                    arrayOf(java.lang.Object::class.java),
                    Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf(`object`),
                    this,
                    mossRedirect,
                    false,
                    3333,
                    arrayOf(java.lang.Object::class.java),
                    Void.TYPE
                )
                return
            }
            // The emitted value is cast to a list of BaseListItemBean without checking element
            // types, so a wrong element type fails only when its id is read below.
            val fileList: MutableList<BaseListItemBean> = `object` as MutableList<BaseListItemBean>
            if (MossProxy.iS(
                    arrayOf(fileList),
                    this,
                    mossRedirect,
                    false,
                    3334,
                    arrayOf(java.util.List::class.java),
                    Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf(fileList),
                    this,
                    mossRedirect,
                    false,
                    3334,
                    arrayOf(java.util.List::class.java),
                    Void.TYPE
                )
                return
            }
            val managerItemBeans: MutableList<BaseListItemBean> =
                ArrayList<BaseListItemBean>()
            // For each item the keys are scanned until one equals the id. Example: ids [A, B, C]
            // with keys {B} give isSelected false, true, false, so showItems receives [A, C]. An
            // empty map lets every item through.
            for (i in fileList.indices) {
                var isSelected = false
                for ((key, _) in selectedDataMap) {
                    if (fileList[i].id == key) {
                        isSelected = true
                        break
                    }
                }
                if (!isSelected) {
                    managerItemBeans.add(fileList[i])
                }
            }

            // The filtered list is passed on even when it is empty, for example when every loaded
            // item was selected.
            presenter.view.showItems(managerItemBeans)
        }

        /**
         * This class's own redirect field, separate from the presenter's mossRedirect, used for
         * checks 3333 and 3334.
         */
        companion object {
            @JvmField
            var mossRedirect: IMoss? = null
        }
    }

    /**
     * Handles a failed folder load by showing the error's message through showTitle, after checks
     * 3335 and 3336 on its own mossRedirect.
     */
    class ErrorMessageConsumer(private val presenter: FolderSelectPresenter) :
        Consumer<Any> {
        override fun accept(`object`: Any) {
            if (MossProxy.iS(
                    arrayOf(`object`),
                    this,
                    mossRedirect,
                    false,
                    3335,
                    arrayOf(java.lang.Object::class.java),
                    Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf(`object`),
                    this,
                    mossRedirect,
                    false,
                    3335,
                    arrayOf(java.lang.Object::class.java),
                    Void.TYPE
                )
                return
            }
            // Cast without a check, so a non-Throwable value throws ClassCastException here.
            val e: Throwable = `object` as Throwable
            if (MossProxy.iS(
                    arrayOf(e),
                    this,
                    mossRedirect,
                    false,
                    3336,
                    arrayOf(java.lang.Throwable::class.java),
                    Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf(e),
                    this,
                    mossRedirect,
                    false,
                    3336,
                    arrayOf(java.lang.Throwable::class.java),
                    Void.TYPE
                )
                return
            }
            // A Throwable whose message is null shows an empty title.
            presenter.view.showTitle(e.message ?: "")
        }

        /**
         * A separate static field for ErrorMessageConsumer, not shared with
         * ExcludeSelectedConsumer or the presenter.
         */
        companion object {
            @JvmField
            var mossRedirect: IMoss? = null
        }
    }

    companion object {
        @JvmField
        var mossRedirect: IMoss? = null

        // Hotfix redirects for the callbacks created inside moveDocs and restoreDoc
        @JvmField
        var moveSuccessMoss: IMoss? = null

        /**
         * Passed by the move error consumer with 3339 and 3340.
         */
        @JvmField
        var moveErrorMoss: IMoss? = null

        /**
         * Passed by the zip combiner in restoreDoc with 3341 and 3342.
         */
        @JvmField
        var copyParamMoss: IMoss? = null

        /**
         * Passed by the flatMap function that sends the copy request, with 3343 and 3344.
         */
        @JvmField
        var copyRequestMoss: IMoss? = null

        /**
         * Passed by the doOnSuccess step that syncs metadata, with 3345 and 3346.
         */
        @JvmField
        var syncMetaMoss: IMoss? = null

        /**
         * Passed by the restore success consumer, with 3347 and 3348.
         */
        @JvmField
        var restoreSuccessMoss: IMoss? = null

        /**
         * Passed by the restore failure handler with 3349, its only check.
         */
        @JvmField
        var restoreErrorMoss: IMoss? = null
    }
}
