/*
 * Inflates a shared empty-state layout into this LinearLayout, then sizes the icon and sets the
 * tip text from XML attributes. Afterwards, either setTipText overload can replace the text.
 */
package com.evtedor.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import kotlinx.android.synthetic.main.widget_empty_view.view.*

/**
 * 通用空数据缺省图View
 *
 */
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mIconWidth: Int = 0
    private var mIconHeight: Int = 0
    private var mTipText: String? = ""

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0)
        mIconWidth = typeArray.getDimensionPixelSize(R.styleable.EmptyView_iconWidth, 0)
        mIconHeight = typeArray.getDimensionPixelSize(R.styleable.EmptyView_iconHeight, 0)
        mTipText = typeArray.getString(R.styleable.EmptyView_tipText)
        typeArray.recycle()
        // The icon and text views only exist after this inflate, so every layout-param and text
        // change has to come after it.
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this)
        val iconParams: ViewGroup.LayoutParams = mIvEmptyIcon.layoutParams
        // Without the iconWidth or iconHeight attribute, the default is 0 px, which is a literal
        // zero size rather than wrap or match, so the icon takes no space.
        iconParams.width = mIconWidth
        iconParams.height = mIconHeight
        mIvEmptyIcon.layoutParams = iconParams
        // getString returns null when tipText is absent, so the text view is left empty.
        mTvTipText.text = mTipText
    }

    fun setTipText(@StringRes strResId: Int) {
        mTvTipText.text = context.resources.getString(strResId)
    }

    fun setTipText(text: String) {
        mTvTipText.text = text
    }

}
