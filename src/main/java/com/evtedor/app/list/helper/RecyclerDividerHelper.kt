/*
 * Adds a scroll listener that hides the given divider view while the list sits at its top and
 * shows it once the list has scrolled down. Each call adds another listener.
 */
package com.evtedor.app.list.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 滑动到顶部时隐藏分割线，否则显示  */
fun RecyclerView.toggleDividerVisibility(view: View) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // canScrollVertically(-1) is false only when the list cannot move further up, that is,
            // when it is at its top. INVISIBLE keeps the divider's layout space.
            val canScrollVertically = recyclerView.canScrollVertically(-1)
            view.visibility = if (!canScrollVertically) View.INVISIBLE else View.VISIBLE
        }
    })
}
