/*
 * Declares the display operations a folder list screen adds on top of ListView: sort mode, title,
 * items, list mode, the refresh indicator, and loading and empty states. Every method is marked
 * @UiThread, so callers must switch to the main thread before invoking any of them.
 */
package com.evtedor.app.list.folderlist

import androidx.annotation.UiThread
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.base.ListView

/**
 * 列表view层
 *
 */
interface FolderListView : ListView {

    /**
     * 显示排序模式
     */
    @UiThread
    fun showSortMode(mode: Int?)

    /**
     * 显示标题
     */
    @UiThread
    fun showTitle(title: String?)

    /**
     * 显示列表的每一项
     */
    @UiThread
    fun showItems(items: List<BaseListItemBean>)

    /**
     * Takes a non-null mode, unlike showSortMode, which accepts null; what each integer value
     * means is left to the implementation.
     */
    @UiThread
    fun setListMode(mode: Int)

    /**
     * 设置刷新状态
     */
    @UiThread
    fun setRefreshing(refresh: Boolean)

    /**
     * 显示加载中
     */
    @UiThread
    fun showLoading()

    /**
     * 隐藏加载中
     */
    @UiThread
    fun hideLoading()

    /**
     * 显示空态
     */
    @UiThread
    fun showEmpty()

    /**
     * 隐藏空态
     */
    @UiThread
    fun hideEmpty()
}
