/*
 * Keeps a focused list item clear of a bottom inset by giving the attached RecyclerView a
 * temporary bottom padding and scrolling the item up. When focus is cleared, it restores the
 * original padding, first scrolling back down if the last item would leave a gap. updateFocusState
 * records the original padding once, and resetFocusState puts it back. A single pendingScroll slot
 * holds whichever posted runnable is outstanding, and each new call or a detach cancels it.
 * Neither focus method does anything to the list until onAttachedToRecyclerView has stored the
 * view.
 */
package com.evtedor.app.list.widgets

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.util.AppLogger
import kotlin.math.abs

/**
 * 能获得焦点的Adapter
 *
 */
abstract class FocusableAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    /**
     * Set on attach and cleared on detach; updateFocusState returns early while it is null.
     */
    private var recyclerView: RecyclerView? = null
    
    /**
     * Captured only on the first updateFocusState that has an attached view and never cleared, so
     * later calls cannot overwrite the original padding with an already-changed one.
     */
    private var savedPaddingBottom: Int? = null // store padding bottom before change
    /**
     * Holds the one outstanding posted runnable so the next focus change or a detach can remove it
     * before it runs; each runnable clears it when done.
     */
    private var pendingScroll: Runnable? = null // pending scroll or padding restore

    /**
     * 设置焦点状态 & 焦点背景 & 焦点位移
     */
    fun updateFocusState(focusView: View?, isFocus: Boolean, expectPaddingBottom: Int) {
        // When MossProxy.iS returns true, the call goes to MossProxy.aD and the rest of the method
        // is skipped; the other methods and runnables follow the same pattern.
        if (MossProxy.iS(arrayOf(focusView, (if (isFocus) 1 else 0).toByte(), expectPaddingBottom), this, mossHandle, false, 4454, arrayOf(
                View::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE)) { MossProxy.aD(arrayOf(focusView, (if (isFocus) 1 else 0).toByte(), expectPaddingBottom), this, mossHandle, false, 4454, arrayOf(
                View::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE); return;} 
        // With no attached RecyclerView, even the focus view's activated state stays unchanged.
        val rv = recyclerView ?: return

        if (savedPaddingBottom == null) {
            savedPaddingBottom = rv.paddingBottom
        }
        // 1. 更改 padding bottom
        rv.stopScroll()
        rv.setPadding(rv.paddingLeft, rv.paddingTop, rv.paddingRight, expectPaddingBottom)

        // 2. 滚动到正确的位置
        pendingScroll?.run { rv.removeCallbacks(this) }
        pendingScroll =null
        focusView?.run {
            isActivated = isFocus
            val runnable = object : Runnable {
                override fun run() {
                    if (MossProxy.iS(arrayOf<Any>(), this, mossHandle, false, 4459, arrayOf<Class<*>>(
                            ), Void.TYPE)) { MossProxy.aD(arrayOf<Any>(), this, mossHandle, false, 4459, arrayOf<Class<*>>(
                            ), Void.TYPE); return;} 
                    // Gap between the view's bottom and the padded bottom edge. Example: height
                    // 1000, bottom 900, padding 200 gives -100, so the list scrolls up 100 px over
                    // 100 ms.
                    val diff = recyclerView!!.height - bottom - expectPaddingBottom
                    if (diff < 0) {
                        recyclerView!!.smoothScrollBy(
                                0,
                                -diff,
                                null,
                                abs(diff)
                        )
                    }
                    pendingScroll = null
                }
            }
            pendingScroll = runnable
            rv.post(runnable)
        }
    }

    /**
     * Clears the activated flag and, if updateFocusState saved a padding, brings the RecyclerView
     * back to it.
     */
    fun resetFocusState(focusView: View?) {
        if (MossProxy.iS(arrayOf(focusView, 0.toByte()), this, mossHandle, false, 4455, arrayOf(
                View::class.java, Boolean::class.javaPrimitiveType), Void.TYPE)) { MossProxy.aD(arrayOf(focusView, 0.toByte()), this, mossHandle, false, 4455, arrayOf(
                View::class.java, Boolean::class.javaPrimitiveType), Void.TYPE); return;} 
        focusView?.isActivated = false
        val rv = recyclerView
        val lm = rv?.layoutManager
        // Only the last adapter position is checked; it is null when that item is not laid out,
        // and then the padding is restored at once.
        val lastView = if (rv != null && lm != null) lm.findViewByPosition(itemCount - 1) else null
        val bottomPadding = savedPaddingBottom
        if (bottomPadding != null) {
            if (lastView != null) {
                // Example: height 1000, last item bottom 700, saved padding 100 gives 200, so the
                // content scrolls down 200 px over 200 ms before the padding returns.
                val diff = rv!!.height - lastView.bottom - bottomPadding
                if (diff > 0) {
                    rv.smoothScrollBy(0, -diff, null, abs(diff))
                    pendingScroll?.run { rv.removeCallbacks(this) }
                    pendingScroll = null

                    // 滚动结束后恢复 paddingBottom
                    val runnable = object : Runnable {
                        override fun run() {
                            if (MossProxy.iS(arrayOf<Any>(), this, mossHandle, false, 4458, arrayOf<Class<*>>(
                                    ), Void.TYPE)) { MossProxy.aD(arrayOf<Any>(), this, mossHandle, false, 4458, arrayOf<Class<*>>(
                                    ), Void.TYPE); return;} 
                            recyclerView?.setPadding(
                                    recyclerView!!.paddingLeft,
                                    recyclerView!!.paddingTop,
                                    recyclerView!!.paddingRight,
                                    savedPaddingBottom!!
                            )
                            pendingScroll = null
                        }
                    }
                    pendingScroll = runnable
                    // The delay equals the scroll duration in milliseconds, so the padding changes
                    // after the scroll ends.
                    rv.postDelayed(runnable, abs(diff).toLong())
                } else {
                    // No gap under the last item, so the padding is restored without scrolling.
                    rv.setPadding(rv.paddingLeft, rv.paddingTop, rv.paddingRight, bottomPadding)
                }
            } else { // 按照原逻辑直接修改回去
                recyclerView?.setPadding(recyclerView!!.paddingLeft, recyclerView!!.paddingTop, recyclerView!!.paddingRight, bottomPadding)
            }
        }
    }

    /**
     * Runnables were posted to this view, so they are removed here; clearing the reference makes
     * later focus calls no-ops.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (MossProxy.iS(arrayOf(recyclerView), this, mossHandle, false, 4456, arrayOf(
                RecyclerView::class.java), Void.TYPE)) { MossProxy.aD(arrayOf(recyclerView), this, mossHandle, false, 4456, arrayOf(
                RecyclerView::class.java), Void.TYPE); return;} 
        super.onDetachedFromRecyclerView(recyclerView)
        AppLogger.logWarning(TAG, "onDetachedFromRecyclerView: ")
        pendingScroll?.run { recyclerView.removeCallbacks(this) }
        pendingScroll = null
        this.recyclerView = null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (MossProxy.iS(arrayOf(recyclerView), this, mossHandle, false, 4457, arrayOf(
                RecyclerView::class.java), Void.TYPE)) { MossProxy.aD(arrayOf(recyclerView), this, mossHandle, false, 4457, arrayOf(
                RecyclerView::class.java), Void.TYPE); return;} 
        super.onAttachedToRecyclerView(recyclerView)
        AppLogger.logWarning(TAG, "onAttachedToRecyclerView: ")
        // savedPaddingBottom is kept across attaches, so a new RecyclerView receives the first
        // one's padding on reset.
        this.recyclerView = recyclerView
    }

    companion object {
        /**
         * Shared by every instance and passed to each MossProxy check, including those inside the
         * posted runnables.
         */
        @JvmField
        var mossHandle: IMoss? = null

        private const val TAG = "FocusableAdapter"
    }
}
