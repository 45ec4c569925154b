/*
 * Lays out RecyclerView items horizontally, and any item that gets default layout params is given
 * a fixed width of 136dp converted to pixels.
 */
package com.evtedor.app.list.template.create

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.list.widgets.WrappedLinearLayoutManager
import com.evtedor.app.util.ScreenUtil

class HorizontalLinearLayoutManager(context: Context?) : WrappedLinearLayoutManager(context) {

    init {
        orientation = RecyclerView.HORIZONTAL
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val lp = super.generateDefaultLayoutParams()
        return lp.apply {
            width = ScreenUtil.dp2px(136)
        }
    }
}
