/*
 * Drives the trash list screen. fetchFolderList loads a folder's items from TrashListRepository,
 * fills folder image URLs on the single scheduler, then switches to the UI scheduler to show the
 * items or the error message on the TrashView. currentFolderId, which starts at "0", remembers the
 * last folder asked for, so loadData and onEmpty reload that same folder. clearTrashForever reads
 * the doc meta ids, shows a toast, and then asks DocumentBackupService to delete backups for those
 * ids.
 */
package com.evtedor.app.list.trash.presenter

import android.content.Context
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.backup.DocumentBackupService
import com.evtedor.app.list.ListResources
import com.evtedor.app.list.base.BaseListPresenter
import com.evtedor.app.list.helper.FolderImageUrlFiller
import com.evtedor.app.list.helper.SyncUtil
import com.evtedor.app.list.trash.data.TrashListRepository
import com.evtedor.app.list.trash.view.TrashView
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import io.reactivex.functions.Consumer

class TrashPresenter(private val context: Context?, titlePlaceHolder: String) : BaseListPresenter<TrashView>() {

    private val repository = TrashListRepository(titlePlaceHolder)
    private var currentFolderId = "0"

    fun refreshDataIfVisible() {
        AppLogger.logDebug(TAG, "manualSyncMeta: ")
        // Both service fields are force-unwrapped, so this throws if either is still null. Success
        // and error results are both ignored.
        addDisposable(SyncUtil.manualSyncMeta(context, docMetaService!!, rnBridgeService!!)
                .subscribe(Consumer {
                }, Consumer {
                }))
    }

    fun fetchFolderList(folderId: String) {
        AppLogger.logDebug(TAG, "fetchFolderList: folderId = $folderId")
        fetchFromDb(folderId)
    }

    private fun fetchFromDb(folderId: String) {
        AppLogger.logDebug(TAG, "fetchFromDb: $folderId")
        // This is set before the query runs, so a later loadData or onEmpty refetches this folder
        // even if the query fails.
        currentFolderId = folderId
        addDisposable(
                repository.fetchTrashList(folderId)
                        .observeOn(SchedulerProvider.getSingleScheduler())
                        .map {
                            // This runs on the single scheduler. The later switch to the UI
                            // scheduler lets the subscribe callbacks touch the view.
                            FolderImageUrlFiller.fillFolderImageUrls(listService, it)
                        }
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe(Consumer {
                            view.showItems(it)
                        }, Consumer {
                            // On failure only the error message goes to the subtitle, and the
                            // shown items are not changed.
                            view.showSubtitle(it.message)
                        })
        )
    }

    override fun onLoadStart() {
        view.showEmpty()
    }

    override fun onEmpty() {
        fetchFolderList(currentFolderId)
    }

    /**
     * 清空回收站
     */
    fun clearTrashForever() {
        addDisposable(docMetaService!!.listDocMetaIds().subscribe({ docMetaIds ->
            CustomToast.showMessage(
                    context,
                    context?.getText(ListResources.ListStringResource.MubuNative_List_EmptySuccess)
            )
            // Backup deletion starts only after the ids arrive. Its result is only logged, and the
            // toast has already been shown by then.
            view.findService(DocumentBackupService::class.java).
                    deleteBackups(docMetaIds).subscribe({
                AppLogger.logWarning(TAG, "deleteDocumentBackups success")
            }, {
                AppLogger.logInfo(TAG, "deleteDocumentBackups err", it)
            })
        }, {
            AppLogger.reportException2("resolveClearTrashForever error ", it)
            CustomToast.showErrorMessage(context,
                                         context?.getText(ListResources.ListStringResource.MubuNative_Exception_UnknownError))
        }))
    }

    override fun loadData() {
        fetchFolderList(currentFolderId)
    }

    companion object {

        private val TAG = "TrashPresenter"
    }
}
