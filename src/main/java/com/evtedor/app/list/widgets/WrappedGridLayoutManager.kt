/*
 * Grid layout manager, vertical by default. It reports index errors from layout instead of letting
 * them propagate, runs smooth scrolls through a PositionSmoothScroller built from the stored
 * context, and disables predictive item animations.
 */
package com.evtedor.app.list.widgets

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.util.AppLogger

/**
 * Grid layout manager that logs IndexOutOfBoundsException thrown during layout instead of crashing.
 */

class WrappedGridLayoutManager : GridLayoutManager {

    private val context: Context?

    constructor(context: Context?, spanCount: Int) : this(context, spanCount, GridLayoutManager.VERTICAL)

    @JvmOverloads
    constructor(context: Context?, spanCount: Int, orientation: Int) : super(context, spanCount, orientation, false) {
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
        // With a null context no scroll happens; the request is only logged.
        if (linearSmoothScroller == null) {
            AppLogger.logInfo("WrappedGridLayoutManager", "smoothScrollToPosition: illegal state context is null")
            return
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
