/*
 * Smooth scroller that asks the given linear layout manager for the scroll direction and bounds
 * the duration of long jumps.
 */
package com.evtedor.app.list.widgets

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

class PositionSmoothScroller(context: Context, linearLayoutManager: LinearLayoutManager) : LinearSmoothScroller(context) {

    private val linearLayoutManager: LinearLayoutManager

    init {
        this.linearLayoutManager = linearLayoutManager
    }

    override fun computeScrollVectorForPosition(argInt: Int): PointF? {
        return linearLayoutManager.computeScrollVectorForPosition(argInt)
    }

    // Caps the distance used for the scroll time at 4000.
    override fun calculateTimeForScrolling(dx: Int): Int {
        // For example, dx = 10000 is timed as 4000, so far jumps take no longer than a 4000-pixel
        // scroll; smaller or negative dx pass through unchanged.
        val time: Int = if (dx > 4000) 4000 else dx
        return super.calculateTimeForScrolling(time)
    }

}
