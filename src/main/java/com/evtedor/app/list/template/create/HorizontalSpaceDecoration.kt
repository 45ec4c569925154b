/*
 * Pads horizontal list items so each inner gap totals spacing (half from each side) and the outer
 * edges get the full spacing.
 */
package com.evtedor.app.list.template.create

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalSpaceDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view.layoutParams is RecyclerView.LayoutParams) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // For example, spacing 16 over three items gives left/right offsets of 16/8, 8/8 and
            // 8/16.
            outRect.left = if (layoutParams.viewLayoutPosition == 0) spacing else spacing / 2
            outRect.right = if (layoutParams.viewLayoutPosition == state.itemCount - 1) spacing else spacing / 2
        }
    }
}
