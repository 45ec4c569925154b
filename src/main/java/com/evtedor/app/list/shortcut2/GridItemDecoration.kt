/*
 * Sets item offsets for a two-column grid after a first item that gets no margins. Later items get
 * a top margin, and odd and even positions mirror their outer and middle side margins so the two
 * columns sit symmetrically. All sizes come from ListResources dimensions.
 */
package com.evtedor.app.list.shortcut2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.ListResources
import com.evtedor.app.util.ViewUtils

class GridItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (MossProxy.iS(arrayOf<Any>(rect, view, parent, state), this, moss, false, 3892, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(rect, view, parent, state), this, moss, false, 3892, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE)
            return
        }
        val position = parent.getChildAdapterPosition(view)

        // item 顶部的 Margin
        if (position <= 0) {
            // getChildAdapterPosition returns -1 for a view with no adapter position, so such a
            // view also gets a zero top margin.
            rect.top = ViewUtils.dpToPx(0f)
        } else {
            rect.top = view.resources.getDimensionPixelSize(ListResources.dimen.ListGridItemVerticalMargin)
        }

        // item 左右两侧的 Margin
        if (position == 0) {
            rect.left = 0
            rect.right = 0
        } else if (position % 2 == 1) {
            rect.left = view.resources.getDimensionPixelSize(ListResources.dimen.ListGridItemHorizontalMargin)
            rect.right = view.resources.getDimensionPixelSize(ListResources.dimen.ListGridItemMiddleMargin)
        } else {
            rect.left = view.resources.getDimensionPixelSize(ListResources.dimen.ListGridItemMiddleMargin)
            rect.right = view.resources.getDimensionPixelSize(ListResources.dimen.ListGridItemHorizontalMargin)
        }
    }
    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
