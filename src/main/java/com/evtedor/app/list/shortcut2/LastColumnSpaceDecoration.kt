/*
 * Gives every item a bottom margin from ListResources. It also puts lastRightSpace on the right of
 * the final item and, when that item's position is even, on the item just before it.
 */
package com.evtedor.app.list.shortcut2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.ListResources

/**
 * lastRightSpace is written directly into rect.right, so it is in pixels.
 */
class LastColumnSpaceDecoration(private val lastRightSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (MossProxy.iS(arrayOf<Any>(rect, view, parent, state), this, moss, false, 3777, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(rect, view, parent, state), this, moss, false, 3777, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE)
            return
        }
        val viewHolderPosition = parent.getChildAdapterPosition(view)
        if (MossProxy.iS(arrayOf<Any>(viewHolderPosition, rect, view), this, moss, false, 3778, arrayOf<Class<*>>(Int::class.java, Rect::class.java, View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(viewHolderPosition, rect, view), this, moss, false, 3778, arrayOf<Class<*>>(Int::class.java, Rect::class.java, View::class.java), Void.TYPE)
        } else {
            rect.bottom = view.context.resources.getDimensionPixelSize(
                ListResources.dimen.ListShortcutHeaderRvItemBottomMargin)
        }
        val itemCount = state.itemCount
        // With 7 items only position 6 gets the space. With 8 items positions 7 and 6 both get it.
        // With 9 items position 7 is odd, so only 8 gets it.
        if (viewHolderPosition == itemCount - 1) {
            rect.right = lastRightSpace
        } else if (viewHolderPosition == itemCount - 2 && viewHolderPosition % 2 == 0) {
            rect.right = lastRightSpace
        }
    }
    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
