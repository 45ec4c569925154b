/*
 * RecyclerView and Context helpers for touch-driven selection: map a touch point to the child or
 * adapter position under it, and read a dimension in pixels.
 */
package com.evtedor.app.list.selection

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

/**
 * 获取坐标下所在位置
 */
fun RecyclerView.getItemPosition(x: Float, y: Float): Int {
    val view = getItemViewByMotionEvent(x, y)
    return if (view != null) {
        // This may still be NO_POSITION for a child that is not bound to an adapter item.
        getChildAdapterPosition(view)
    } else {
        RecyclerView.NO_POSITION
    }
}

/**
 * 获取坐标所在位置的View
 */
fun RecyclerView.getItemViewByMotionEvent(x: Float, y: Float): View? {
    // x and y must be in the RecyclerView's own coordinate space.
    return findChildViewUnder(x, y)
}

/**
 * 读取像素大小
 */
@Px
fun Context.dimen(@DimenRes resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}
