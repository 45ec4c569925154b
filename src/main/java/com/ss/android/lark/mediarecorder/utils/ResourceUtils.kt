/*
 * Resolves resource colors and converts dp to pixels using the context's resources.
 */
package com.ss.android.lark.mediarecorder.utils

import android.content.Context

fun getColor2(context: Context, resId: Int): Int {
    return context.resources.getColor(resId)
}

fun dpToPx(context: Context, dp: Int): Int {
    val scale = context.resources.displayMetrics.density
    // The +0.5 rounds to the nearest pixel: for example, 10 dp at density 2.75 gives 28.
    return (dp * scale + 0.5f).toInt()
}
