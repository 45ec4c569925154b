/*
 * Positions a popup so that a chosen inner view lines up with the top of its anchor. The content
 * is measured first, because a window that has not been shown has no measured size. toMeasureSpec
 * turns the window's width and height settings into measure specs for that step. Java sees both
 * top-level functions as statics of PopupWindowUtil, and both check popupWindowMoss through
 * MossProxy first.
 */
@file:JvmName("PopupWindowUtil")

package com.evtedor.app.util

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.core.widget.PopupWindowCompat
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@JvmField
var popupWindowMoss: IMoss? = null

fun PopupWindow.showRealContentAlignTopRight(anchor: View, @IdRes contentId: Int) {
    if (MossProxy.iS(
            arrayOf<Any?>(this, anchor, contentId), null, popupWindowMoss, true, 5738,
            arrayOf<Class<*>>(PopupWindow::class.java, View::class.java, Int::class.java), Void.TYPE
        )
    ) {
        MossProxy.aD(
            arrayOf<Any?>(this, anchor, contentId), null, popupWindowMoss, true, 5738,
            arrayOf<Class<*>>(PopupWindow::class.java, View::class.java, Int::class.java), Void.TYPE
        )
        return
    }
    // 按 PopupWindow 的宽高测量内容，WRAP_CONTENT 使用 UNSPECIFIED，其余使用精确模式
    contentView.measure(
        width.toMeasureSpec(),
        height.toMeasureSpec()
    )
    // 获取到内容布局
    val realContainer = contentView.findViewById<View>(contentId)!!
    // 获取内容布局宽度
    val contentViewWidth = realContainer.measuredWidth
    // 获取 PopupWindow 宽度
    val popupWindowWidth = contentView.measuredWidth
    // 两者宽度之和
    val contentAndShadowWidth = contentViewWidth + popupWindowWidth
    // x = anchor 宽度 - 两者宽度之和 / 2
    val xOffset: Int = anchor.width - contentAndShadowWidth / 2
    // From here on, this local shadows the window's height property, and it is used only in the
    // log line.
    val height = StatusBarUtil.getStatusBarHeight(anchor.context)
    AppLogger.logDebug(
        "PopupWindowUtil",
        "showRealContentAlignTopRight: " + ViewUtils.px2dp(anchor.context, height)
    )
    // y 向上偏移 anchor 高度与阴影顶部高度之和
    val yOffset: Int = -(anchor.height + anchor.resources.getDimensionPixelSize(R.dimen.shadow_top_height))
    // With clipping off, the popup may extend past the screen edges instead of being pushed back
    // inside.
    isClippingEnabled = false
    PopupWindowCompat.showAsDropDown(this, anchor, xOffset, yOffset, Gravity.START)
}

fun Int.toMeasureSpec(): Int {
    if (MossProxy.iS(
            arrayOf<Any?>(this), null, popupWindowMoss, true, 5740,
            arrayOf<Class<*>>(Int::class.java), Int::class.java
        )
    ) {
        return MossProxy.aD(
            arrayOf<Any?>(this), null, popupWindowMoss, true, 5740,
            arrayOf<Class<*>>(Int::class.java), Int::class.java
        ) as Int
    }
    // For example, 300 gives an EXACTLY spec of 300, while WRAP_CONTENT gives UNSPECIFIED so the
    // content reports its own size.
    val mode = if (this != ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED
    return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(this), mode)
}
