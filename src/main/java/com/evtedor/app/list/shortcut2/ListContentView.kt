/*
 * View contract for a list screen that shows item diffs, a refresh indicator, an empty state and a
 * load-finished signal. Every method is @UiThread, so callers must switch to the main thread
 * first.
 */
package com.evtedor.app.list.shortcut2

import androidx.annotation.UiThread
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.base.ListView

/**
 * THREAD: Main.
 */
interface ListContentView : ListView {

    @UiThread
    fun showItemsDiff(oldItems: List<BaseListItemBean>, newItems: List<BaseListItemBean>)

    @UiThread
    fun setRefreshing(refreshing: Boolean)

    @UiThread
    fun showEmptyView()

    @UiThread
    fun hideEmptyView()

    @UiThread
    fun onLoadFinished()
}
