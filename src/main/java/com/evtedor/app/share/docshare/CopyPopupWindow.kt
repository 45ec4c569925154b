/*
 * Builds a popup whose whole content is one text view showing the copy label. The constructor
 * passes zero for both the default style attribute and the style resource, so no theme popup style
 * applies and the look comes only from the settings in init. Two separate MossProxy checks can
 * replace the view construction and the window setup independently of each other.
 */
package com.evtedor.app.share.docshare

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.util.ScreenUtil

class CopyPopupWindow @JvmOverloads constructor(context: Context) : PopupWindow(context, null, 0, 0) {

    init {
        // When the call is taken over, aD must return an AppCompatTextView, because its result is
        // cast and used as the content view.
        val copyView = if (MossProxy.iS(
                arrayOf<Any?>(context), this, moss, false, 5129,
                arrayOf<Class<*>>(Context::class.java), AppCompatTextView::class.java
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(context), this, moss, false, 5129,
                arrayOf<Class<*>>(Context::class.java), AppCompatTextView::class.java
            ) as AppCompatTextView
        } else {
            AppCompatTextView(context).apply {
                text = context.getString(R.string.MubuNative_List_Copy)
                gravity = Gravity.CENTER_HORIZONTAL
                // Only top padding is set, using ScreenUtil.dp2px(8), with no side or bottom
                // padding.
                setPadding(0, ScreenUtil.dp2px(8), 0, 0)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.share_tv_copy_color
                    )
                )
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.share_bg_copy
                )
            }
        }

        contentView = copyView

        // Taking over this step skips the size, focus and background setup, so PopupWindow's
        // defaults stay in place.
        if (MossProxy.iS(arrayOf<Any?>(), this, moss, false, 5130, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, moss, false, 5130, arrayOf<Class<*>>(), Void.TYPE)
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Being focusable and outside-touchable together lets a touch outside the popup close
            // it.
            isFocusable = true
            isOutsideTouchable = true
            // The transparent drawable keeps the window itself invisible, so only the view's
            // share_bg_copy background shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
