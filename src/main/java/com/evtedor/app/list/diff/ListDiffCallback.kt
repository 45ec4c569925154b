/*
 * Compares two BaseListItemBean lists for DiffUtil. Two entries count as the same item when their
 * id values match. They count as unchanged only when equals also holds, so an entry with the same
 * id but different content is reported as a change rather than a removal and insert. Both lists
 * are kept by reference for the whole calculation. Each override first checks MossProxy.iS and, if
 * it says so, returns MossProxy.aD's result instead.
 */
package com.evtedor.app.list.diff

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.list.bean.BaseListItemBean

class ListDiffCallback(
    oldList: List<BaseListItemBean>,
    newList: List<BaseListItemBean>
) : DiffUtil.Callback() {

    companion object {
        @JvmField
        var quickRedirect: IMoss? = null
    }

    private val oldItems = oldList
    private val newItems = newList

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (MossProxy.iS(arrayOf<Any>(oldItemPosition, newItemPosition), this, quickRedirect, false, 2929, arrayOf<Class<*>>(Int::class.java, Int::class.java), Boolean::class.java)) {
            return MossProxy.aD(arrayOf<Any>(oldItemPosition, newItemPosition), this, quickRedirect, false, 2929, arrayOf<Class<*>>(Int::class.java, Int::class.java), Boolean::class.java) as Boolean
        }

        // Identity is decided by id alone, so a moved entry with the same id is tracked as a move,
        // not as a removal plus an insert.
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun getOldListSize(): Int {
        if (MossProxy.iS(arrayOf<Any>(), this, quickRedirect, false, 2930, arrayOf<Class<*>>(), Int::class.java)) {
            return MossProxy.aD(arrayOf<Any>(), this, quickRedirect, false, 2930, arrayOf<Class<*>>(), Int::class.java) as Int
        }

        return oldItems.size
    }

    override fun getNewListSize(): Int {
        if (MossProxy.iS(arrayOf<Any>(), this, quickRedirect, false, 2931, arrayOf<Class<*>>(), Int::class.java)) {
            return MossProxy.aD(arrayOf<Any>(), this, quickRedirect, false, 2931, arrayOf<Class<*>>(), Int::class.java) as Int
        }

        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (MossProxy.iS(arrayOf<Any>(oldItemPosition, newItemPosition), this, quickRedirect, false, 2932, arrayOf<Class<*>>(Int::class.java, Int::class.java), Boolean::class.java)
        ) {
            return MossProxy.aD(arrayOf<Any>(oldItemPosition, newItemPosition), this, quickRedirect, false, 2932, arrayOf<Class<*>>(Int::class.java, Int::class.java), Boolean::class.java) as Boolean
        }

        // DiffUtil only asks this for pairs that areItemsTheSame already matched. It uses equals,
        // so whatever BaseListItemBean's equals compares decides whether the row is rebound.
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
