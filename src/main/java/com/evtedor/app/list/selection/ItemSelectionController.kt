/*
 * Contract for a selection mode bound to a list view: attach to start it, query whether it is
 * active, change items by position, then detach.
 */
package com.evtedor.app.list.selection

import android.view.View
import androidx.annotation.CheckResult

interface ItemSelectionController {
    /**
     * 是否处于选择模式
     */
    @CheckResult
    fun isActive(): Boolean

    /**
     * 跟RecyclerView关联
     */
    fun attachView(recyclerView: View?)
    /**
     * Variant that also says whether more than one item may be selected.
     */
    fun attachView(recyclerView: View?, hasMultiSelection: Boolean)

    /**
     * 跟RecyclerView解绑
     */
    fun detachView(recyclerView: View?)

    /**
     * 选中Item
     */
    fun selectItem(position: Int)

    /**
     * 去除Item选中状态
     */
    fun deselectItem(position: Int)

    /**
     * 设置Item选择状态
     */
    fun setItemChecked(position: Int, selected: Boolean)
}
