/*
 * Presents a folder's item list and handles selection, dragging, moving and reordering within it.
 * Loads go through FolderListRepository by folder id, then ListMapper on the single scheduler
 * fills folder image urls, and results arrive on the UI scheduler, where allItems is replaced,
 * earlier selections are restored by id and selectedLiveData is rebuilt before the view shows
 * them. selectFolderAt, isFolderAt, moveToFolder and reorderItems index visibleItems, which only
 * updateUnselectedItems fills, while indexOfItem, setItemHighlight and updateAllSelections index
 * allItems. Once attached, the presenter also listens for doc meta changes and offers an undo
 * toast that replays the change observer.
 */
package com.evtedor.app.list.folderlist.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.ListService
import com.evtedor.app.contract.docmeta.ChangeObserver
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.param.DocMetaMoveParam
import com.evtedor.app.contract.docmeta.param.SortFolderOpInfo
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.list.R
import com.evtedor.app.list.base.BaseListPresenter
import com.evtedor.app.list.base.ListView
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.folderlist.FolderListView
import com.evtedor.app.list.folderlist.model.FolderListRepository
import com.evtedor.app.list.helper.FolderImageUrlFiller
import com.evtedor.app.list.helper.SyncUtil
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardUtils
import com.evtedor.app.widgets.CustomToast
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class FolderListPresenter(
    private val context: Context?,
    titlePlaceHolder: String,
    docMetaService: DocMetaService
) : BaseListPresenter<FolderListView>(), ListService.IChangeListener {

    /**
     * The repository gets the constructor's docMetaService and title placeholder; the presenter
     * only calls its loadItems.
     */
    private val model: FolderListRepository = FolderListRepository(titlePlaceHolder, docMetaService)
    /**
     * Holds the last folder id requested; loadData and onEmpty reload whatever id is stored here.
     */
    private var currentFolderId: String = "0"
    /**
     * Replaced as a whole on each successful load; its beans carry the selected, dragged and
     * highlight flags the other methods read and write.
     */
    private var allItems: List<BaseListItemBean> = ArrayList()
    /**
     * Holds the allItems beans not in the current selection; it stays empty until
     * updateUnselectedItems runs.
     */
    private var visibleItems: MutableList<BaseListItemBean> = ArrayList()

    /**
     * LiveData.setValue must run on the main thread, which is why loads switch to the UI scheduler
     * before they touch the selection.
     */
    private val selectedLiveData = MutableLiveData<List<BaseListItemBean>>()

    /**
     * Registers this presenter with the view's ListService so onDocMetaChanged receives
     * notifications while attached.
     */
    override fun attachView(view: FolderListView) {
        super.attachView(view)
        view.findService(ListService::class.java).addDocMetaListener(this)
    }

    /**
     * Looks up ListService through the view to unregister, then lets the base class detach.
     */
    override fun detachView() {
        view!!.findService(ListService::class.java).removeDocMetaListener(this)
        super.detachView()
    }

    fun refreshDataIfVisible() {
        AppLogger.logWarning(TAG, "manualSyncMeta: ")
        addDisposable(
            SyncUtil.manualSyncMeta(
                context, docMetaService!!,
                rnBridgeService!!
            )
                // results and errors are ignored
                .subscribe({ }, { })
        )
    }

    fun fetchFromRootDirectory() {
        AppLogger.logWarning(TAG, "fetchFromRootDirectory : ")
        // The root is loaded with id "0" and currentFolderId is set to it, so loadData and onEmpty
        // reload the root.
        currentFolderId = "0"
        // Empty cached results leave the current display untouched. syncMeta runs after every
        // successful load, while an error only puts its message in the title and skips the sync.
        addDisposable(model.loadItems("0")
            .observeOn(SchedulerProvider.getSingleScheduler())
            .map(ListMapper(this)) // To file image
            .observeOn(SchedulerProvider.getUiScheduler()) // To main thread
            .subscribe(
                { baseListItemBeans ->
                    if (baseListItemBeans.isNotEmpty()) {
                        AppLogger.logWarning(
                            TAG,
                            "fetchFromRootDirectory database data is not empty，display it in advance"
                        )
                        allItems = baseListItemBeans
                        // Flags are restored on the new beans first, so the rebuild keeps earlier
                        // selections whose ids are still loaded and drops the ones that vanished.
                        markSelectedItems()
                        setItemSelected()
                        view!!.showItems(baseListItemBeans)
                    }
                    syncMeta()
                },
                { throwable -> view!!.showTitle(throwable.message) }))
    }

    fun fetchListData(folderId: String) {
        AppLogger.logWarning(TAG, "fetchListData: folderId = $folderId")
        fetchFromDb(folderId)
    }

    /**
     * Unlike fetchFromRootDirectory, this always calls showItems, even for an empty list, and
     * never syncs metadata.
     */
    private fun fetchFromDb(folderId: String) {
        AppLogger.logWarning(TAG, "fetchFromDb: $folderId")
        // Set before the request, so a later loadData or onEmpty retries this folder even if this
        // load fails.
        currentFolderId = folderId
        addDisposable(model.loadItems(currentFolderId)
            .observeOn(SchedulerProvider.getSingleScheduler())
            .map(ListMapper(this)) // To file image
            .observeOn(SchedulerProvider.getUiScheduler()) // To main thread
            .subscribe(
                ListLoadConsumer(this),
                ListErrorConsumer(this)))
    }

    override fun onLoadStart() {
        // The loading indicator is shown only when the view reports itself visible, but onError
        // hides it either way.
        if (view!!.isSupportVisible()) {
            view!!.showLoading()
        }
    }

    override fun onItemIdChanged(id: String?) {
        // TextUtils.equals tolerates null, so the id "grid" gives setRefreshing(true) and any
        // other id or null gives false.
        val isGridMode = TextUtils.equals(id, "grid")
        view!!.setRefreshing(isGridMode)
    }

    override fun onEmpty() {
        view!!.hideEmpty()
        fetchListData(currentFolderId)
    }

    override fun loadData() {
        AppLogger.logDebug(TAG, "refreshData ")
        fetchListData(currentFolderId)
    }

    override fun scrollToTop() {
        view!!.showEmpty()
    }

    override fun onItemUpdated(item: BaseListItemBean?) {
        if (view!!.isSupportVisible()) {
            // Marks the item selected and rebuilds the selection, then passes its allItems index
            // to showSortMode. That index is null if the item, its id or a match is missing.
            setItemSelected(item, true)
            val id = indexOfItem(item?.id)
            view!!.showSortMode(id)
        }
    }

    override fun onError() {
        view!!.hideLoading()
    }

    fun setItemSelected(item: BaseListItemBean? = null, selected: Boolean = false) {
        // With no arguments only the rebuild runs. Example: allItems A(selected), B, C(selected)
        // sets the LiveData to [A, C]. A passed item is included only if it is one of the beans in
        // allItems.
        item?.selected = selected
        // 重新构造 selectedItems 列表，过滤出所有选中的项
        val newSelectedItems = ArrayList<BaseListItemBean>()
        for (bean in allItems) {
            if (bean.selected) {
                newSelectedItems.add(bean)
            }
        }
        // 通过 LiveData 推送更新
        selectedLiveData.setValue(newSelectedItems)
    }

    fun clearAllSelections() {
        // Clear all select items and reset LiveData
        for (bean in allItems) {
            bean.selected = false
        }
        selectedLiveData.setValue(ArrayList())
    }

    fun updateUnselectedItems() {
        // Get drag item
        visibleItems = ArrayList()
        val draggedItems = selectedLiveData.value
        for (bean in allItems) {
            var alreadyGet = false
            draggedItems?.let {
                for (movedBean in it) {
                    if (bean.id == movedBean.id) {
                        bean.dragged = true
                        alreadyGet = true
                        break
                    }
                }
            }
            if (!alreadyGet) visibleItems.add(bean)
        }
    }

    fun getUnselectedItems(): List<BaseListItemBean> {
        // Returns the current list object; updateUnselectedItems later assigns a new list, so a
        // caller holding this reference keeps the older snapshot.
        return visibleItems
    }

    fun getSelectedLiveData(): MutableLiveData<List<BaseListItemBean>> {
        return selectedLiveData
    }

    // 当文档元数据发生变化时调用
    override fun onDocMetaChanged(observer: ChangeObserver?, label: String?) {
        // Show undo
        CustomToast.showWithActionAndMargin(context, 1, label, 17, 0, 3000, context?.getString(
            R.string.MubuNative_Editor_Undo),
            View.OnClickListener {
                // Undo replays the same observer through applyDocMetaOperation, and a null
                // observer makes the click do nothing.
                subscribeUndo(observer, label)
            })
        listService?.release()
    }

    // 选择指定位置的文件夹
    fun selectFolderAt(position: Int, needSelectOne: Boolean): String {
        // 如果需要只选中一个，则将其他项设置为未选中状态
        if (needSelectOne) {
            // With needSelectOne the method acts as a single select: every other selected visible
            // item is cleared and its row refreshed, even when position turns out invalid or not a
            // folder.
            for (i in visibleItems.indices) {
                if (i != position && visibleItems[i].selected) {
                    visibleItems[i].selected = false
                    view!!.setListMode(i)
                }
            }
        }

        // 检查位置是否有效
        if (position >= 0 && position < visibleItems.size) {
            val item = visibleItems[position]
            if (item is FolderBean) {
                // 更新选中状态
                if (item.selected != needSelectOne) {
                    item.selected = needSelectOne
                    view!!.setListMode(position)

                    // 添加震动反馈
                    if (item.selected) {
                        KeyboardUtils.vibrate(this.context, 3, 5)
                    }
                }
                // 返回文件夹名称（如果处于选中状态）
                return if (item.selected) item.name else ""
            }
        }
        // Out-of-range positions and non-folder items return the empty string, as does a folder
        // left unselected.
        return ""
    }

    fun buildTypeMap(): HashMap<String, String> {
        // Maps each selected id to "document" for a DocumentBean and "folder" for anything else.
        // Beans sharing an id collapse into one entry, and a null selection gives an empty map.
        // This is the dataMap shape that moveToFolder and reorderItems read.
        val typeMap = HashMap<String, String>()
        // 获取所有选中项并构建映射关系
        val selectedItems = selectedLiveData.value
        selectedItems?.let {
            for (item in it) {
                // 判断类型并添加到映射
                val type = if (item is DocumentBean) "document" else "folder"
                typeMap[item.id] = type
            }
        }
        return typeMap
    }

    fun moveToFolder(dataMap: HashMap<String, String>, selectedPosition: Int, needSelectOne: Boolean?) {
        AppLogger.logWarning(TAG, "doMove")
        // selectedPosition indexes visibleItems. An out-of-range position, or a destination that
        // is not a folder, returns without sending any request.
        if (selectedPosition < 0 || selectedPosition >= visibleItems.size) return

        val destinationItem = visibleItems[selectedPosition]
        if (destinationItem !is FolderBean) return

        val destinationFolderId = destinationItem.id
        // 批量移动
        val moveParams: MutableList<DocMetaMoveParam> = ArrayList()
        // Each entry is passed as value (type), key (id), then the destination id, so an empty map
        // still sends an empty batch.
        for ((key, value) in dataMap) {
            val param = DocMetaMoveParam(value, key, destinationFolderId)
            moveParams.add(param)
        }

        addDisposable(
            view!!.findService(DocMetaService::class.java)
                .batchReorderDocMeta(moveParams)
                .subscribe(
                    { changeObserver ->
                        AppLogger.logDebug(
                            TAG, "consumer $changeObserver"
                        )
                        // Only an explicit true hands the change observer and message to
                        // ListService.notifyDocMetaChanged; null or false just shows the success
                        // toast.
                        val hasSelectedItem = java.lang.Boolean.TRUE == needSelectOne
                        if (hasSelectedItem) {
                            view!!.findService(ListService::class.java).notifyDocMetaChanged(
                                changeObserver, context?.getString(
                                    R.string.MubuNative_List_MoveSuccess
                                )
                            )
                        } else {
                            CustomToast.showMessage(context, context?.getString(R.string.MubuNative_List_MoveSuccess))
                        }
                    },
                    { throwable ->
                        AppLogger.logInfo(
                            TAG, "doMove error $throwable"
                        )
                        CustomToast.showErrorMessage(context, context?.getText(R.string.MubuNative_Exception_UnknownError))
                    })
        )
    }

    fun reorderItems(
        dataMap: HashMap<String, String>, targetPosition: Int, sortFolderId: String, needSelectOne: Boolean?
    ) {
        AppLogger.logWarning(TAG, "customSortItems")
        // targetPosition indexes visibleItems, -1 meaning before the first item; other
        // out-of-range positions return without a request.
        if (targetPosition < -1 || targetPosition >= visibleItems.size || visibleItems.isEmpty()) return

        // 获取目标位置的项，用于设置insertSortParam
        var destinationItem: BaseListItemBean = visibleItems[targetPosition.coerceAtLeast(0)]
        if (targetPosition < 0) {
            destinationItem = visibleItems[0]
        }

        // 构建SortFolderOpInfo对象
        val movedObj: ArrayList<SortFolderOpInfo.MoveObject> = ArrayList()
        // Unlike moveToFolder's params, MoveObject takes the id first and the type second.
        for ((id, value) in dataMap) {
            val param = SortFolderOpInfo.MoveObject(id, value)
            movedObj.add(param)
        }

        // Example: with targetPosition 2, the anchor is visibleItems[2] with its own id and type,
        // while targetPosition -1 sends null.
        val insertSortParam: SortFolderOpInfo.MoveObject? =
            (if (targetPosition >= 0) SortFolderOpInfo.MoveObject(destinationItem.id, (if (destinationItem is DocumentBean) "document" else "folder")) else null)

        // sortFolderId is sent as given; it is not taken from currentFolderId.
        val param = SortFolderOpInfo(movedObj, insertSortParam, sortFolderId)

        addDisposable(view!!.findService(DocMetaService::class.java)
            .pinDocMeta(param)
            .subscribe({ changeObserver ->
                AppLogger.logDebug(
                    TAG, "consumer $changeObserver"
                )
                // Same rule as in moveToFolder: only an explicit true goes through
                // notifyDocMetaChanged.
                val hasSelectedItem = java.lang.Boolean.TRUE == needSelectOne
                if (hasSelectedItem) {
                    view!!.findService(ListService::class.java).notifyDocMetaChanged(
                        changeObserver, context?.getString(R.string.MubuNative_List_ReorderSuccessfully)
                    )
                } else {
                    CustomToast.showMessage(context, context?.getString(R.string.MubuNative_List_ReorderSuccessfully))
                }
            },
                { throwable ->
                    AppLogger.logInfo(
                        TAG, "customSortItems error $throwable"
                    )
                    CustomToast.showErrorMessage(context, context?.getText(R.string.MubuNative_Exception_UnknownError))
                })
        )
    }

    fun indexOfItem(id: String?): Int? {
        if (id != null) {
            // Linear search in which the first matching id wins. The result is an allItems index,
            // which can differ from the same item's position in visibleItems once dragged items
            // are removed.
            for (i in allItems.indices) {
                if (TextUtils.equals(allItems[i].id, id)) {
                    return i
                }
            }
        }
        return null
    }

    fun setItemHighlight(position: Int?, highlight: Boolean) {
        // Bounds are checked against allItems, so a null or out-of-range position is ignored.
        if (position != null && position >= 0 && position < allItems.size) {
            allItems[position].highlight = highlight
            view!!.setListMode(position)
        }
    }

    fun isFolderAt(position: Int): Boolean {
        // Indexes visibleItems; any position outside it gives false.
        if (position >= 0 && position < visibleItems.size) {
            val item = visibleItems[position]
            return item is FolderBean
        }
        return false
    }

    fun updateAllSelections() {
        val selectedItems = selectedLiveData.value
        // Refreshes each allItems row whose id appears in the selection. Example: selection [A, C]
        // over allItems [A, B, C] refreshes rows 0 and 2; a null selection refreshes nothing.
        for (i in allItems.indices) {
            if (selectedItems != null) {
                for (bean in selectedItems) {
                    if (allItems[i].id == bean.id) {
                        view!!.setListMode(i)
                    }
                }
            }
        }
    }

    private fun markSelectedItems() {
        // Get all selected position from selectedLiveData
        val selectedItemsTemp = selectedLiveData.value
        // Only sets flags to true and never clears them, so a bean outside the old selection keeps
        // the flag the repository gave it.
        for (item in allItems) {
            selectedItemsTemp?.let {
                for (selectedItem in selectedItemsTemp) {
                    if (item.id == selectedItem.id) {
                        item.selected = true
                        break
                    }
                }
            }

        }
    }

    private fun syncMeta() {
        AppLogger.logWarning(TAG, "syncMeta: ")
        SyncUtil.syncMeta(docMetaService!!)
    }

    private fun subscribeUndo(observer: ChangeObserver?, label: String?) {
        // A null observer leaves nothing to replay, so undo does nothing.
        if (observer != null) {
            addDisposable(
                docMetaService?.applyDocMetaOperation(observer)
                    ?.subscribe(
                        UndoSuccessConsumer(this, label),
                        UndoErrorConsumer(this, label)
                    )
            )
        }
    }

    /**
     * Being nested in the companion, these classes have no implicit outer instance and take the
     * presenter explicitly.
     */
    companion object {
        private const val TAG = "FolderListPresenter"

        private class ListLoadConsumer(private val presenter: FolderListPresenter) : Consumer<List<BaseListItemBean>> {
            override fun accept(baseListItemBeans: List<BaseListItemBean>) {
                // Uses the same restore-then-rebuild order as fetchFromRootDirectory, but shows
                // the list even when it is empty.
                presenter.allItems = baseListItemBeans
                presenter.markSelectedItems()
                presenter.setItemSelected()
                presenter.view!!.showItems(baseListItemBeans)
            }
        }

        private class ListErrorConsumer(private val presenter: FolderListPresenter) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                presenter.view!!.showTitle(t.message)
            }
        }

        private class ListMapper(private val presenter: FolderListPresenter) :
            Function<List<BaseListItemBean>, List<BaseListItemBean>> {
            override fun apply(baseListItemBeans: List<BaseListItemBean>): List<BaseListItemBean> {
                // Runs on the single scheduler before the switch to the UI thread and returns
                // whatever the filler returns.
                return FolderImageUrlFiller.fillFolderImageUrls(presenter.listService, baseListItemBeans)
            }
        }

        private class UndoSuccessConsumer(
            private val presenter: FolderListPresenter,
            private val label: String?
        ) : Consumer<Boolean> {
            override fun accept(isSuccess: Boolean) {
                // false means the undo finished but reported failure, and it shows the same
                // failure toast that UndoErrorConsumer shows for a stream error.
                if (isSuccess) {
                    AppLogger.logWarning(TAG, "undo $label success")
                    CustomToast.showMessage(
                        presenter.context, presenter.context?.getString(
                            R.string.MubuNative_Common_UndoSuccessfully
                        )
                    )
                } else {
                    AppLogger.logWarning(TAG, "undo $label failed")
                    CustomToast.showErrorMessage(
                        presenter.context, presenter.context?.getString(R.string.MubuNative_Common_Failed)
                    )
                }
            }
        }

        private class UndoErrorConsumer(
            private val presenter: FolderListPresenter,
            private val label: String?
        ) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // Unlike the false case above, the throwable itself is logged along with the
                // label.
                AppLogger.logError(TAG, "undo $label error", t)
                CustomToast.showErrorMessage(
                    presenter.context, presenter.context?.getString(R.string.MubuNative_Common_Failed)
                )
            }
        }
    }
}
