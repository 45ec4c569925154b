/*
 * Turns touch gestures on a RecyclerView into a leftward swipe on one item or a drag that selects
 * a range of items. The item touch listener claims a move once it passes the touch slop. After
 * that it tracks the adapter position under the finger and sends positions to updateSelection,
 * which checks the span from the start item to the current one through the controller and unchecks
 * items the drag has left. While the finger stays in the top or bottom hotspot, a runnable scrolls
 * the list on each animation frame, and after each scroll the scroll listener re-runs the
 * selection at the last finger point. Nothing happens until setRecyclerView attaches the listeners
 * and setSlideEnabled(true) allows interception. Many methods first ask MossProxy.iS and, when it
 * returns true, hand the call to MossProxy.aD and skip their own body.
 */
package com.evtedor.app.list.selection

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.ListResources
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2
import kotlin.math.abs
import kotlin.math.min

/**
 * Owns all gesture state for a single RecyclerView. The constructor reads the hotspot height and
 * slide limit from dimension resources, and the selection controller receives every check, select
 * and view attach call.
 */
class SlideSelectTouchListener(
    context: Context,
    private val selector: SelectableItem,
    private val callback: ItemSelectionController
) {
    /**
     * Stays null until setRecyclerView gets a non-null list; until then the auto-scroll runnable,
     * animateRestore and resetSlide do nothing to any view.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * onTouchEvent sets these two direction flags so that at most one is true, and the auto-scroll
     * loop keeps running only while one of them is set.
     */
    private var scrollingUp = false
    private var scrollingDown = false
    /**
     * Adapter position where the gesture began; -1 while idle.
     */
    private var startPosition = 0
    /**
     * Lowest and highest positions the drag has reached; they start at -1 and let updateSelection
     * uncheck items the finger passed over and then moved back from.
     */
    private var minPosition = 0
    private var maxPosition = 0
    /**
     * Hotspot bounds in the list's own pixel coordinates, recomputed when the measured height no
     * longer equals hotspotBottomEnd.
     */
    private var hotspotTopStart = 0
    private var hotspotTopEnd = 0
    private var hotspotBottomStart: Int = 0
    private var hotspotBottomEnd: Int = 0
    /**
     * Pixels per frame that the auto-scroll runnable passes to scrollBy.
     */
    private var scrollSpeed: Int = 0
    private var slideEnabled: Boolean = false
    /**
     * Set once the gesture is claimed; while the list is non-empty it makes onInterceptTouchEvent
     * return true.
     */
    private var sliding: Boolean = false
    /**
     * Set when range selection is active, either from a right-edge vertical drag or a swipe that
     * reached slideLeftLimit.
     */
    private var moved: Boolean = false
    /**
     * Set when the restore animation for the start item has begun, so that item stops following
     * the finger.
     */
    private var finishing: Boolean = false
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every slop and translation is measured from
     * here.
     */
    private var downX = 0f
    private var downY = 0f
    private var hotspotHeight = 0
    /**
     * Serves two purposes: the farthest an item can be pulled left, and the width of the
     * right-edge strip where a vertical drag starts range selection.
     */
    private var slideLeftLimit = 0
    /**
     * Last position handled by updateSelection; a repeat of the same position is ignored.
     */
    private var currentPosition: Int = 0
    // Float.NaN means no move position has been recorded yet
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Auto-scroll loop. Each run scrolls one step in the active direction and posts itself for the
     * next animation frame, so scrollSpeed changes take effect on the next frame.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            if (MossProxy.iS(arrayOf(), this, moss, false, 3927, arrayOf(), Void.TYPE)) {
                MossProxy.aD(arrayOf(), this, moss, false, 3927, arrayOf(), Void.TYPE)
                return
            }
            val runnable = this
            recyclerView?.apply {
                // Clears any pending post first, so a run started directly from onTouchEvent does
                // not stack with one already queued.
                removeCallbacks(runnable)

                if (scrollingUp && canScrollVertically(-1)) {
                    scrollBy(0, -scrollSpeed)
                } else if (scrollingDown && canScrollVertically(1)) {
                    scrollBy(0, scrollSpeed)
                } else {
                    // Ends the loop when neither flag is set or the list cannot scroll further
                    // that way; a new run starts only when the finger enters a hotspot again.
                    return
                }

                // Keep scrolling on the next animation frame
                ViewCompat.postOnAnimation(this, runnable)
            }
        }
    }

    /**
     * Decides when to claim a gesture, then drives the swipe, the range selection and the hotspot
     * scrolling.
     */
    private val touchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
            if (MossProxy.iS(arrayOf(view, event), this, moss, false, 3928, arrayOf(RecyclerView::class.java, MotionEvent::class.java), Boolean::class.javaPrimitiveType)) {
                return MossProxy.aD(arrayOf(view, event), this, moss, false, 3928, arrayOf(RecyclerView::class.java, MotionEvent::class.java), Boolean::class.javaPrimitiveType) as Boolean
            }
            var intercepted = false
            // When slide is disabled the listener never intercepts, so the list handles touches as
            // usual.
            if (!slideEnabled) {
                return false
            }

            // True when there is no adapter or it has no items; in that case the gesture is not
            // intercepted even if sliding is set.
            val isEmpty = view.adapter?.let { it.itemCount == 0 } ?: true
            // A result of -1 means no item lies under the point, and the move checks below skip
            // it.
            val itemPosition = view.getItemPosition(event.x, event.y)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    AppLogger.logDebug("SlideSelectTouchListener", "ACTION_DOWN downX = $downX downY = $downY")
                }
                // Only moves over an item are considered, and only until a gesture has been
                // claimed.
                MotionEvent.ACTION_MOVE -> if (itemPosition != -1 && !sliding) {
                    // slopX is positive when the finger has moved left of the down point; slopY is
                    // positive when it has moved up.
                    val slopX = downX - event.rawX
                    val slopY = downY - event.rawY
                    val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop

                    // A vertical drag along the right edge starts a multi-selection
                    if (callback.isActive() &&
                        abs(downX - view.right) <= slideLeftLimit &&
                        abs(slopY) >= touchSlop) {
                        startSliding()
                        markMoved()
                        startPosition = itemPosition
                        // The start item gets the negation of selector.isItemSelectable for
                        // itself, while updateSelection later passes the value without negation
                        // for the whole range.
                        callback.setItemChecked(
                            startPosition,
                            !selector.isItemSelectable(startPosition)
                        )
                    } else if (slopX >= touchSlop && abs(slopY) <= touchSlop) {
                        AppLogger.logDebug(
                            "SlideSelectTouchListener",
                            "ACTION_MOVE slopX = $slopX slopY = $slopY touchSlop = $touchSlop"
                        )
                        startSliding()
                        startPosition = itemPosition
                    }
                }
            }

            // Returning true sends the rest of the gesture to onTouchEvent instead of the list's
            // own scrolling.
            if (sliding && !isEmpty) {
                intercepted = true
            }
            return intercepted
        }

        override fun onTouchEvent(view: RecyclerView, event: MotionEvent) {
            if (MossProxy.iS(arrayOf(view, event), this, moss, false, 3930, arrayOf(RecyclerView::class.java, MotionEvent::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(view, event), this, moss, false, 3930, arrayOf(RecyclerView::class.java, MotionEvent::class.java), Void.TYPE)
                return
            }
            val action = event.action
            var top: Int
            val itemPosition = view.getItemPosition(event.x, event.y)
            // itemView can be null when no child lies under the point; the safe calls below then
            // skip the translation.
            val itemView = view.getItemViewByMotionEvent(event.x, event.y)
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    AppLogger.logDebug("SlideSelectTouchListener", "ACTION_DOWN downX = $downX downY = $downY ")
                }
                MotionEvent.ACTION_UP -> {
                    AppLogger.logDebug("SlideSelectTouchListener", "ACTION_UP itemPosition = $itemPosition")
                    // UP and CANCEL both restore the start item and return all state to idle.
                    endSlide()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Range-selection mode: handle the hotspots, move or restore the start item,
                    // then update the checked range.
                    if (moved) {
                        // The scroll listener reuses this point when auto-scroll moves rows under
                        // a finger that has not moved.
                        lastX = event.x
                        lastY = event.y
                        if (hotspotHeight >= 0) {
                            // Recompute the hotspot bounds when the list height changes
                            if (MossProxy.iS(arrayOf(view), this, moss, false, 3929, arrayOf(View::class.java), Void.TYPE)) {
                                MossProxy.aD(arrayOf(view), this, moss, false, 3929, arrayOf(View::class.java), Void.TYPE)
                            } else {
                                top = view.measuredHeight

                                // hotspotBottomEnd starts at 0, so the first move always computes
                                // the bounds. Example: height 1600 and hotspot 120 give top 0..120
                                // and bottom 1480..1600.
                                if (top != hotspotBottomEnd) {
                                    hotspotTopStart = 0
                                    hotspotTopEnd = hotspotTopStart + hotspotHeight.toInt()
                                    hotspotBottomStart = top - hotspotHeight
                                    hotspotBottomEnd = top
                                    AppLogger.logDebug("SlideSelectTouchListener", "Hotspot top bound = $hotspotTopStart to $hotspotTopEnd")
                                    AppLogger.logDebug("SlideSelectTouchListener", "Hotspot bottom bound = $hotspotBottomStart to $hotspotBottomEnd")
                                }
                            }

                            // Auto-scroll while the finger stays inside the top or bottom hotspot
                            if (abs(event.y - hotspotTopStart) <= hotspotHeight) {
                                scrollingDown = false
                                // The runnable is started only on entering the hotspot; after that
                                // it reposts itself, so later moves change only the speed.
                                if (!scrollingUp) {
                                    scrollingUp = true
                                    autoScrollRunnable.run()
                                }
                                scrollSpeed = ((hotspotTopEnd - hotspotTopStart) - abs(event.y - hotspotTopStart)).toInt() / 6
                            } else if (abs(event.y - hotspotBottomEnd) <= hotspotHeight) {
                                scrollingUp = false
                                if (!scrollingDown) {
                                    scrollingDown = true
                                    autoScrollRunnable.run()
                                }
                                scrollSpeed = ((event.y + hotspotBottomEnd) - (hotspotBottomStart + hotspotBottomEnd)).toInt() / 6
                            } else if (scrollingUp || scrollingDown) {
                                scrollingUp = false
                                scrollingDown = false
                            }
                        }
                        // Until the restore has begun, the start item follows the finger
                        // leftwards; once the finger is over another item, the restore starts.
                        if (!finishing) {
                            if (itemPosition == startPosition) {
                                val localTranslation = downX - event.rawX
                                // Clamped to the range 0..slideLeftLimit. Example: downX 900 and
                                // rawX 850 with limit 100 give -50 px; rawX 950 gives 0.
                                val translation = if (localTranslation < 0.0f) 0.0f else min(localTranslation, slideLeftLimit.toFloat())
                                itemView?.translationX = -translation
                                callback.attachView(itemView)
                            } else {
                                animateRestore()
                            }
                        }
                        updateSelection(itemPosition)
                    } else {
                        // Single-item swipe: the item follows the finger, and reaching
                        // slideLeftLimit switches the gesture into range selection.
                        if (itemPosition == startPosition) {
                            val localTranslation = downX - event.rawX
                            val translation = if (localTranslation < 0.0f) 0.0f else min(localTranslation, slideLeftLimit.toFloat())
                            itemView?.translationX = -translation
                            callback.attachView(itemView)
                            if (translation >= slideLeftLimit) {
                                // From the next move on, the moved branch above handles this
                                // gesture.
                                markMoved()
                                callback.selectItem(startPosition)
                                return
                            }
                        } else {
                            animateRestore()
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    AppLogger.logDebug("SlideSelectTouchListener", "ACTION_CANCEL itemPosition = $itemPosition")
                    endSlide()
                }
            }
        }

        // Requests to stop intercepting are ignored, so an active gesture keeps its state.
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    /**
     * While auto-scroll moves rows under a finger that is not moving, this re-runs updateSelection
     * at the last recorded point, so the range keeps growing. The NaN checks skip it before any
     * point has been recorded.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            if (MossProxy.iS(arrayOf(view, dx, dy), this, moss, false, 3931, arrayOf(RecyclerView::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE)) {
                MossProxy.aD(arrayOf(view, dx, dy), this, moss, false, 3931, arrayOf(RecyclerView::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE)
                return
            }
            super.onScrolled(view, dx, dy)
            if (moved && !lastX.isNaN() && !lastY.isNaN()) {
                updateSelection(view.getItemPosition(lastX, lastY))
            }
        }
    }

    /**
     * Changes only the flag; a gesture already claimed keeps running.
     */
    fun setSlideEnabled(slideEnabled: Boolean) {
        this.slideEnabled = slideEnabled
    }

    /**
     * Moves both listeners from the old list to the new one. Passing the same list or null changes
     * nothing.
     */
    fun setRecyclerView(recyclerView: RecyclerView?) {
        if (MossProxy.iS(arrayOf(recyclerView), this, moss, false, 3917, arrayOf(RecyclerView::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(recyclerView), this, moss, false, 3917, arrayOf(RecyclerView::class.java), Void.TYPE)
            return
        }
        if (this.recyclerView !== recyclerView) {
            if (recyclerView != null) {
                this.recyclerView?.removeOnItemTouchListener(touchListener)
                this.recyclerView?.removeOnScrollListener(scrollListener)
                this.recyclerView = recyclerView
                this.recyclerView?.addOnItemTouchListener(touchListener)
                this.recyclerView?.addOnScrollListener(scrollListener)
            }
        }
    }

    /**
     * The two sizes come from dimension resources. resetSlide then puts every gesture field into
     * its idle state.
     */
    init {
        hotspotHeight = context.dimen(ListResources.dimen.list_slide_select_scroll_hotspot_height)
        slideLeftLimit = context.dimen(ListResources.dimen.list_slide_select_slide_left_restriction)
        currentPosition = -1
        lastX = Float.NaN
        lastY = Float.NaN
        resetSlide()
    }

    /**
     * Returns the gesture state to idle: all four positions become -1, the last point becomes NaN
     * and every flag is cleared. The enable flag, the hotspot bounds and the down point are kept.
     */
    private fun resetSlide() {
        if (MossProxy.iS(arrayOf(), this, moss, false, 3918, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, moss, false, 3918, arrayOf(), Void.TYPE)
            return
        }
        AppLogger.logDebug("SlideSelectTouchListener", "Slide selection initialized.")

        currentPosition = -1
        startPosition = currentPosition
        maxPosition = startPosition
        minPosition = maxPosition
        lastX = Float.NaN
        lastY = Float.NaN
        scrollingUp = false
        scrollingDown = false
        sliding = false
        moved = false
        finishing = false

        // Cancels any queued frame so auto-scroll stops when the gesture ends.
        recyclerView?.removeCallbacks(autoScrollRunnable)
    }

    // Slides the start item back into place and releases it
    private fun animateRestore() {
        if (MossProxy.iS(arrayOf(), this, moss, false, 3922, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, moss, false, 3922, arrayOf(), Void.TYPE)
            return
        }
        // finishing allows one restore per gesture until resetSlide clears it. The start item is
        // deselected at once, and the runnable below runs right away on the calling thread.
        if (!finishing) {
            finishing = true
            callback.deselectItem(startPosition)
            object : Runnable {
                override fun run() {
                    if (MossProxy.iS(arrayOf(), this, moss, false, 3932, arrayOf(), Void.TYPE)) {
                        MossProxy.aD(arrayOf(), this, moss, false, 3932, arrayOf(), Void.TYPE)
                        return
                    }
                    // When the start item is off screen there is no view, so nothing is animated
                    // and no attach or detach happens.
                    val itemView = recyclerView?.findViewHolderForAdapterPosition(startPosition)?.itemView
                    // Copied because endSlide calls resetSlide right after this, which sets
                    // startPosition to -1 before the posted callbacks run.
                    val restorePosition = startPosition
                    if (itemView != null) {

                        // Animates the item from its current offset back to 0 over 100 ms.
                        ObjectAnimator.ofFloat(itemView, "translationX", itemView.translationX, 0f).setDuration(100)
                            .apply {
                                addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                        if (MossProxy.iS(arrayOf(animation), this, moss, false, 3933, arrayOf(Animator::class.java), Void.TYPE)) {
                                            MossProxy.aD(arrayOf(animation), this, moss, false, 3933, arrayOf(Animator::class.java), Void.TYPE)
                                            return
                                        }
                                        AppLogger.logWarning("SlideSelectTouchListener", "onAnimationStart")
                                        // The attach call is posted to the main thread and passes
                                        // the start item's selectable state at the time the
                                        // callback runs.
                                        MainThread2.post(object : Runnable {
                                            override fun run() {
                                                if (MossProxy.iS(arrayOf(), this, moss, false, 3935, arrayOf(), Void.TYPE)) {
                                                    MossProxy.aD(arrayOf(), this, moss, false, 3935, arrayOf(), Void.TYPE)
                                                    return
                                                }
                                                callback.attachView(itemView, selector.isItemSelectable(restorePosition))
                                            }
                                        })
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        if (MossProxy.iS(arrayOf(animation), this, moss, false, 3934, arrayOf(Animator::class.java), Void.TYPE)) {
                                            MossProxy.aD(arrayOf(animation), this, moss, false, 3934, arrayOf(Animator::class.java), Void.TYPE)
                                            return
                                        }
                                        AppLogger.logWarning("SlideSelectTouchListener", "onAnimationEnd")
                                        MainThread2.post(object : Runnable {
                                            override fun run() {
                                                if (MossProxy.iS(arrayOf(), this, moss, false, 3936, arrayOf(), Void.TYPE)) {
                                                    MossProxy.aD(arrayOf(), this, moss, false, 3936, arrayOf(), Void.TYPE)
                                                    return
                                                }
                                                // Once the animation ends, the view is handed back
                                                // through detachView.
                                                callback.detachView(itemView)
                                            }
                                        })
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationRepeat(animation: Animator) {
                                    }
                                })
                                start()
                            }
                    }
                }
            }.run()
        }
    }

    /**
     * The order matters: animateRestore reads startPosition and finishing before resetSlide clears
     * them.
     */
    private fun endSlide() {
        if (MossProxy.iS(arrayOf(), this, moss, false, 3919, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, moss, false, 3919, arrayOf(), Void.TYPE)
            return
        }
        animateRestore()
        resetSlide()
    }

    private fun startSliding() {
        sliding = true
    }

    private fun markMoved() {
        moved = true
    }

    // Checks the range between the start and current position and unchecks items left behind
    private fun updateSelection(position: Int) {
        if (MossProxy.iS(arrayOf(position), this, moss, false, 3920, arrayOf(Int::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(position), this, moss, false, 3920, arrayOf(Int::class.java), Void.TYPE)
            return
        }
        // Example with start 5: at 5 the range collapses to 5..5; at 8, max becomes 8 and items
        // 5..8 are checked; back at 6, items 5..6 stay checked and 7..8 are unchecked.
        if (position != -1 && currentPosition != position) {
            currentPosition = position

            // min and max are -1 after a reset, so the first position seeds both.
            if (minPosition == -1) {
                minPosition = currentPosition
            }
            if (maxPosition == -1) {
                maxPosition = currentPosition
            }

            if (currentPosition > maxPosition) {
                maxPosition = currentPosition
            }
            if (currentPosition < minPosition) {
                minPosition = currentPosition
            }

            val start = startPosition
            val current = currentPosition
            val min = minPosition
            val max = maxPosition
            // Only the range update is hooked here; the bookkeeping above and the collapse below
            // still run.
            if (MossProxy.iS(arrayOf(start, current, min, max), this, moss, false, 3921, arrayOf(Int::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE)) {
                MossProxy.aD(arrayOf(start, current, min, max), this, moss, false, 3921, arrayOf(Int::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE)
            } else {
                // Back on the start item: every other item in the range reached so far is
                // unchecked.
                if (start == current) {
                    for (i in min..max) {
                        if (i != start) {
                            callback.setItemChecked(i, false)
                        }
                    }
                } else if (current < start) {
                    for (i in current..start) {
                        // Every item in the range gets the same value, taken from the start
                        // position.
                        callback.setItemChecked(i, selector.isItemSelectable(startPosition))
                    }
                    if (min in 0 until current) {
                        for (i in min until current) {
                            if (i != start) {
                                callback.setItemChecked(i, false)
                            }
                        }
                    }
                    // Items below the start that the drag passed and then left are unchecked.
                    if (max >= 0) {
                        for (i in (start + 1)..max) {
                            callback.setItemChecked(i, false)
                        }
                    }
                } else {
                    for (i in start..current) {
                        callback.setItemChecked(i, selector.isItemSelectable(startPosition))
                    }
                    if (max >= 0 && max > current) {
                        for (i in (current + 1)..max) {
                            if (i != start) {
                                callback.setItemChecked(i, false)
                            }
                        }
                    }
                    // Items above the start that the drag passed and then left are unchecked.
                    if (min >= 0) {
                        for (i in min until start) {
                            callback.setItemChecked(i, false)
                        }
                    }
                }
            }
            // Returning to the start item shrinks the range to that item, so later drags measure
            // min and max from there.
            if (startPosition == currentPosition) {
                minPosition = currentPosition
                maxPosition = currentPosition
            }
        }
    }

    companion object {
        /**
         * Read by every MossProxy call in this class; it stays null unless something assigns it.
         */
        @JvmField
        var moss: IMoss? = null
    }
}
