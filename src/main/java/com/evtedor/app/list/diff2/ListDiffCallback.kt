/*
 * Computes DiffUtil changes for a list with one header row at position 0, mapping each later
 * position p to index p - 1 in oldList or newList.
 */
package com.evtedor.app.list.diff2

import androidx.recyclerview.widget.DiffUtil
import com.evtedor.app.contract.list.bean.BaseListItemBean

/**
 * 带头部的列表的diff计算类
 */
class ListDiffCallback(
    private val oldHeaderList: List<BaseListItemBean>,
    private val newHeaderList: List<BaseListItemBean>,
    private val oldList: List<BaseListItemBean>,
    private val newList: List<BaseListItemBean>
) : DiffUtil.Callback() {

    /**
     * Body rows match by id. For example, old 3 and new 2 compare oldList[2] with newList[1]. The
     * header never matches a body row.
     */
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return if (oldPosition > 0 && newPosition > 0) {
            oldList[oldPosition - 1].id == newList[newPosition - 1].id
        } else if (oldPosition > 0 || newPosition > 0) {
            false
        } else {
            oldPosition == newPosition
        }
    }

    /**
     * The extra position is the header row.
     */
    override fun getOldListSize(): Int {
        return oldList.size + 1
    }

    override fun getNewListSize(): Int {
        return newList.size + 1
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return if (oldPosition > 0 && newPosition > 0) {
            oldList[oldPosition - 1] == newList[newPosition - 1]
        }else if (oldPosition > 1 || newPosition > 1) {
            false
        } else {
            // The header row's contents change when the header lists differ.
            oldHeaderList == newHeaderList
        }
    }
}
