/*
 * Linear layout manager with the default orientation. It reports index errors from layout rather
 * than throwing them, runs smooth scrolls through a PositionSmoothScroller, and keeps predictive
 * item animations off.
 */
package com.evtedor.app.list.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.util.AppLogger

/**
 * Linear layout manager that logs IndexOutOfBoundsException thrown during layout instead of crashing.
 */

open class WrappedLinearLayoutManager : LinearLayoutManager {


    private val context: Context?

    constructor(context: Context?) : super(context) {
        // Stored so that smoothScrollToPosition can build its scroller; it may be null.
        this.context = context
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.reportException2("onLayoutChildren  ", e)
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = this.context?.let { PositionSmoothScroller(it, this) }
        // A null context turns the scroll into a logged no-op.
        if (linearSmoothScroller == null) {
            AppLogger.logInfo("WrappedLinearLayoutManager", "smoothScrollToPosition: illegal state context is null")
            return
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * Returning false keeps RecyclerView from running predictive animations on item changes.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
