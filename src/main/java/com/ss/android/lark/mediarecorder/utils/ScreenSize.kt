/*
 * Returns the screen size in pixels, caching each dimension in a file-level variable once it is
 * positive. If the WindowManager or display is unavailable, the metrics stay 0, so 0 is returned
 * and the lookup is retried on the next call. A cached value is never refreshed, so a rotation or
 * display change does not update it.
 */
package com.ss.android.lark.mediarecorder.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

// 获取屏幕尺寸

private var cachedWidth: Int = 0
private var cachedHeight: Int = 0

fun getScreenWidth(context: Context): Int {
    if (cachedWidth <= 0) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(dm)
        cachedWidth = dm.widthPixels
    }
    return cachedWidth
}

fun getScreenHeight(context: Context): Int {
    if (cachedHeight <= 0) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(dm)
        cachedHeight = dm.heightPixels
    }
    return cachedHeight
}
