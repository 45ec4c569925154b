/*
 * Spaces grid cells by reading margin dimensions for every child and treating even adapter
 * positions as the left column and odd positions as the right column, so the middle margin always
 * falls between the two cells of a row.
 */
package com.evtedor.app.list.folderlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.list.R

/**
 * 网格列表项的间隔
 *
 */
class GridItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position (-1) gives a remainder of -1 below and falls into the
        // right-column branch.
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.ListGridItemVerticalMargin)
        val hDefaultMargin = view.resources.getDimensionPixelSize(R.dimen.ListGridItemHorizontalMargin)
        val hMiddleMargin = view.resources.getDimensionPixelSize(R.dimen.ListGridItemMiddleMargin)
        // For example, position 3 gives remainder 1, so left is the middle margin and right is the
        // default margin; position 4 is mirrored.
        if (position % 2 == 0) { //left column
            outRect.left = hDefaultMargin
            outRect.right = hMiddleMargin
        } else { //right column
            outRect.left = hMiddleMargin
            outRect.right = hDefaultMargin
        }
    }
}
