/*
 * Recycle-bin screen contract: show a subtitle, a list of items or an empty state, all on the UI
 * thread.
 */
package com.evtedor.app.list.trash.view

import androidx.annotation.UiThread
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.base.ListView

interface TrashView : ListView {
    @UiThread
    fun showSubtitle(subtitle: String?)
    @UiThread
    fun showItems(items: List<BaseListItemBean>)
    @UiThread
    fun showEmpty()
}
