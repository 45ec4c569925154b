/*
 * View contract for the starred list. StarListPresenter calls showStarList on the UI scheduler
 * after a load and calls clearStarList from scrollToTop.
 */
package com.evtedor.app.list.star

import androidx.annotation.UiThread
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.base.ListView

/** 标星页面-视图. THREAD: Main. */
interface StarListView : ListView {

    @UiThread
    fun showStarList(list: List<BaseListItemBean>)

    @UiThread
    fun clearStarList()
}
