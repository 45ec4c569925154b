/*
 * Snaps a horizontal RecyclerView so that the item whose decorated start is nearest the start
 * padding lines up with that padding. attachToRecyclerView stores the context and a decelerating
 * Scroller. calculateScrollDistance uses that Scroller to cap a fling at half the usable width.
 * findSnapView picks the target and calculateDistanceToFinalSnap gives its x offset, and
 * createScroller animates there with a LinearSmoothScroller. getOrientationHelper builds the
 * helper lazily and caches it; until it exists, calculateScrollDistance returns zeros.
 */
package com.evtedor.app.list.shortcut2

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Always a horizontal helper, created on first use in getOrientationHelper and then kept for
     * the life of this snap helper.
     */
    private var orientationHelper: OrientationHelper? = null
    private var scroller: Scroller? = null
    /**
     * Half the usable length, computed on the first fling and then reused; 0 means it has not been
     * computed yet.
     */
    private var flingOffset = 0
    /**
     * Needed by createScroller to build a LinearSmoothScroller; it is null while detached.
     */
    private var context: Context? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (MossProxy.iS(arrayOf<Any?>(recyclerView), this, moss, false, 3779, arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(recyclerView), this, moss, false, 3779, arrayOf<Class<*>>(RecyclerView::class.java), Void.TYPE)
            return
        }
        // Detaching clears the context and Scroller, so createScroller then returns null and
        // calculateScrollDistance returns zeros. Both fields are set before
        // super.attachToRecyclerView, which may snap an existing view at once.
        if (recyclerView != null) {
            context = recyclerView.context
            scroller = Scroller(context, DecelerateInterpolator())
        } else {
            scroller = null
            context = null
        }
        super.attachToRecyclerView(recyclerView)
    }


    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (MossProxy.iS(arrayOf<Any?>(layoutManager), this, moss, false, 3780, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java), View::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(layoutManager), this, moss, false, 3780, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java), View::class.java) as View?
        }
        val helper = getOrientationHelper(layoutManager)
        if (MossProxy.iS(arrayOf<Any?>(layoutManager, helper), this, moss, false, 3785, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java, OrientationHelper::class.java), View::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(layoutManager, helper), this, moss, false, 3785, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java, OrientationHelper::class.java), View::class.java) as View?
        } else {
            var closestChild: View? = null
            if (layoutManager == null) {
                return null
            }
            val childCount = layoutManager.childCount
            if (childCount == 0) {
                return null
            }
            // A linear scan keeps the child with the smallest distance between its decorated start
            // and startAfterPadding. Because the comparison is strict, the earlier child wins a
            // tie. Example: with padding 16 and starts -40 and 120, the deltas are 56 and 104, so
            // the first child is chosen.
            var absDistance = Int.MAX_VALUE
            val childLeft = helper.startAfterPadding
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                val childStart = helper.getDecoratedStart(child)
                val delta = Math.abs(childStart - childLeft)

                if (delta < absDistance) {
                    absDistance = delta
                    closestChild = child
                }
            }
            return closestChild
        }
    }

    /**
     * Only the x distance is filled; out[1] stays 0. A child starting at 136 with padding 16 gives
     * 120, which scrolls the content forward 120 px so that child starts at 16.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        if (MossProxy.iS(arrayOf<Any>(layoutManager, targetView), this, moss, false, 3781, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java, View::class.java), IntArray::class.java)) {
            return MossProxy.aD(arrayOf<Any>(layoutManager, targetView), this, moss, false, 3781, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java, View::class.java), IntArray::class.java) as IntArray
        } else {
            val out = IntArray(2)
            val helper = getOrientationHelper(layoutManager)

            out[0] = if (MossProxy.iS(arrayOf<Any>(targetView, helper), this, moss, false, 3784, arrayOf<Class<*>>(View::class.java, OrientationHelper::class.java), Int::class.java)) {
                MossProxy.aD(arrayOf<Any>(targetView, helper), this, moss, false, 3784, arrayOf<Class<*>>(View::class.java, OrientationHelper::class.java), Int::class.java) as Int
            } else {
                helper.getDecoratedStart(targetView) - helper.startAfterPadding
            }
            return out
        }
    }

    /**
     * Runs a fling from 0 on the Scroller with x bounded to plus or minus flingOffset and y
     * bounded to 0. With usable width 1000, flingOffset is 500, so a fling that would travel 1800
     * px reports finalX 500 and finalY 0.
     */
    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        if (MossProxy.iS(arrayOf<Any>(velocityX, velocityY), this, moss, false, 3782, arrayOf<Class<*>>(Int::class.java, Int::class.java), IntArray::class.java)) {
            return MossProxy.aD(arrayOf<Any>(velocityX, velocityY), this, moss, false, 3782, arrayOf<Class<*>>(Int::class.java, Int::class.java), IntArray::class.java) as IntArray
        } else {
            val out = IntArray(2)
            val orientationHelper = orientationHelper ?: return out
            // Example: endAfterPadding 1016 and startAfterPadding 16 give (1016 - 16) / 2 = 500.
            if (flingOffset == 0) {
                // fling 的距离限制在可用空间的一半以内
                flingOffset = (orientationHelper.endAfterPadding - orientationHelper.startAfterPadding) / 2
            }
            scroller?.fling(0, 0, velocityX, velocityY, -flingOffset, flingOffset, 0, 0)
            out[0] = scroller?.finalX ?: 0
            out[1] = scroller?.finalY ?: 0
            return out
        }
    }

    /**
     * Layout managers that cannot provide scroll vectors get the base LinearSnapHelper scroller.
     * Otherwise a LinearSmoothScroller is built that, once the target is laid out, scrolls by
     * calculateDistanceToFinalSnap.
     */
    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        if (MossProxy.iS(arrayOf<Any>(layoutManager), this, moss, false, 3783, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java), RecyclerView.SmoothScroller::class.java)) {
            return MossProxy.aD(arrayOf<Any>(layoutManager), this, moss, false, 3783, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java), RecyclerView.SmoothScroller::class.java) as RecyclerView.SmoothScroller?
        } else {
            if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                return super.createScroller(layoutManager)
            }
            val context = context ?: return null
            return object : LinearSmoothScroller(context) {
                override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                    if (MossProxy.iS(arrayOf<Any>(targetView, state, action), this, moss, false, 3787, arrayOf<Class<*>>(View::class.java, RecyclerView.State::class.java, RecyclerView.SmoothScroller.Action::class.java), Void.TYPE)) {
                        MossProxy.aD(arrayOf<Any>(targetView, state, action), this, moss, false, 3787, arrayOf<Class<*>>(View::class.java, RecyclerView.State::class.java, RecyclerView.SmoothScroller.Action::class.java), Void.TYPE)
                        return
                    } else {
                        val snapDistances = this@CenterSnapHelper.calculateDistanceToFinalSnap(layoutManager, targetView)

                        val dx = snapDistances[0]
                        val dy = snapDistances[1]
                        // The duration is the deceleration time for the absolute dx, clamped to 1
                        // to 1000 ms; dy never affects it.
                        val time = Math.max(1, Math.min(1000, calculateTimeForDeceleration(Math.abs(dx))))
                        // Uses LinearSmoothScroller's own decelerate interpolator, not the one
                        // given to the fling Scroller.
                        action.update(dx, dy, time, mDecelerateInterpolator as Interpolator?)
                    }
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    if (MossProxy.iS(arrayOf<Any>(displayMetrics), this, moss, false, 3788, arrayOf<Class<*>>(DisplayMetrics::class.java), Float::class.java)) {
                        return MossProxy.aD(arrayOf<Any>(displayMetrics), this, moss, false, 3788, arrayOf<Class<*>>(DisplayMetrics::class.java), Float::class.java) as Float
                    } else {
                        // At 480 dpi this is about 0.208 ms per pixel. A dx of 1000 then needs
                        // about 209 ms of linear scroll, which calculateTimeForDeceleration
                        // stretches to roughly 623 ms, under the 1000 ms cap.
                        return 100.0f / displayMetrics.densityDpi
                    }
                }
            }
        }
    }

    /**
     * Builds a horizontal helper for the first layout manager passed in, then returns that same
     * helper on every later call, whatever layoutManager is given.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager?): OrientationHelper {
        if (MossProxy.iS(arrayOf<Any?>(layoutManager), this, moss, false, 3786, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java), OrientationHelper::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(layoutManager), this, moss, false, 3786, arrayOf<Class<*>>(RecyclerView.LayoutManager::class.java), OrientationHelper::class.java) as OrientationHelper
        } else {
            if (orientationHelper == null) {
                orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            return orientationHelper!!
        }
    }
    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
