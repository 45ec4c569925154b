/*
 * Bridges the two touch states of CustomMoveStateLayout, the move after a long press and the
 * release, to the adapter's moveListener as start and cancel calls carrying the row view, index
 * and bean. FolderListAdapter attaches one per holder whose root view is that layout. Both
 * callbacks resolve the index through invokeAtPosition when the event arrives.
 */
package com.evtedor.app.list.folderlist

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

/**
 * 把长按移动状态转发给 adapter 的 moveListener
 */
class MoveStateListener(
        private val adapter: FolderListAdapter,
        private val holder: RecyclerView.ViewHolder
) : CustomMoveStateLayout.OnTouchStateListener {

    override fun onMoveAfterLongPress() {
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 3229,
                        arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 3229,
                    arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // moveListener is read at event time; with an invalid position, only the tag is logged and
        // no start call is made.
        adapter.invokeAtPosition(holder, "itemView onMoveAfterLongPress") { index, bean ->
            adapter.moveListener?.onItemMoveStart(holder.itemView, index, bean)
            return@invokeAtPosition true
        }
    }

    override fun onLongPressRelease() {
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 3230,
                        arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 3230,
                    arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The release maps to onItemMoveCancel, logged as onCancelLongPress when the position is
        // invalid, in which case moveListener hears nothing.
        adapter.invokeAtPosition(holder, "itemView onCancelLongPress") { index, bean ->
            adapter.moveListener?.onItemMoveCancel(holder.itemView, index, bean)
            return@invokeAtPosition true
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
