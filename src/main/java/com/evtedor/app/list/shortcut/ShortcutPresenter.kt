/*
 * Loads the header and shortcut lists together for a diffed view update, shows the empty view when
 * loading fails, and starts a metadata sync whose outcome is discarded. Both subscriptions go
 * through addDisposable.
 */
package com.evtedor.app.list.shortcut

import android.content.Context
import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.base.BaseListPresenter
import com.evtedor.app.list.data2.ListDataSource
import com.evtedor.app.list.helper.FolderImageUrlFiller
import com.evtedor.app.list.helper.SyncUtil
import com.evtedor.app.list.shortcut2.ListContentView
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.BiFunction
import io.reactivex.Single

/**
 * 快捷操作页面的逻辑 presenter
 */
class ShortcutPresenter(private val context: Context?, titlePlaceHolder: String) : BaseListPresenter<ListContentView>() {

    private val dataSource = ListDataSource(titlePlaceHolder)

    fun refreshDataIfVisible() {
        AppLogger.d("ShortcutPresenter", "manualSyncMeta (line 22): ")
        // 同步结果与错误都忽略
        SyncUtil.manualSyncMeta(context, docMetaService!!, rnBridgeService!!)
            .subscribe({ }, { })
            .also { addDisposable(it) }
    }

    override fun loadData() {
        loadShortcutList()
    }

    fun loadShortcutList() {
        // 合并头部列表与快捷列表
        Single.zip(dataSource.fetchHeaderList(), dataSource.fetchShortcutList(), object : BiFunction<List<BaseListItemBean>, List<BaseListItemBean>, Pair<List<BaseListItemBean>, List<BaseListItemBean>>>{
            override fun apply(headerViewList: List<BaseListItemBean>, shortcutList: List<BaseListItemBean>): Pair<List<BaseListItemBean>, List<BaseListItemBean>> {
                // Folder image URLs are filled into the header list before it reaches the UI
                // thread.
                FolderImageUrlFiller.fillFolderImageUrls(listService, headerViewList)
                return Pair(headerViewList, shortcutList)
            }
        })
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe({
                view.showItemsDiff(it.first, it.second)
            }, {
                AppLogger.e("ShortcutPresenter", "getShortcutListData error ", it)
                view.showEmptyView()
            })
            .also {
                addDisposable(it)
            }
    }

    override fun onLoadStart() {
        // onLoadFinished is skipped while the view is not visible.
        if (view.isSupportVisible()) {
            view.onLoadFinished()
        }
    }

    override fun onItemIdChanged(itemId: String?) {
        // TextUtils.equals treats null as unequal, so refreshing is on only when itemId is exactly
        // "grid".
        val grid = TextUtils.equals(itemId, "grid")
        view.setRefreshing(grid)
    }

    override fun scrollToTop() {
        view.hideEmptyView()
    }
}
