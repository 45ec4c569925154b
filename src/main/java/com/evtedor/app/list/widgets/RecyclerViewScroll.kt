/*
 * Jumps a RecyclerView to position 0 without animation, but only when it is not already at the
 * top.
 */
package com.evtedor.app.list.widgets

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

private var mossHandle: IMoss? = null

/**
 * 快速滚动到顶部
 *
 */
fun RecyclerView.fastScrollToTop() {
    if (MossProxy.iS(arrayOf(this), null, mossHandle, true, 4476, arrayOf(
            RecyclerView::class.java), Void.TYPE)) { MossProxy.aD(arrayOf(this), null, mossHandle, true, 4476, arrayOf(
            RecyclerView::class.java), Void.TYPE); return;} 
    // False when already at the top, so no scroll is requested then.
    if (canScrollVertically(-1)) {
        scrollToPosition(0)
    }
}
