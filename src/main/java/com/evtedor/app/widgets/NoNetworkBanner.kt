/*
 * Builds a horizontal, vertically centred bar from a banner layout, with a fixed background colour
 * and a minimum height read from resources. All three constructors share initView.
 */
package com.evtedor.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * 顶部顶部网络异常提示bar
 */
class NoNetworkBanner : LinearLayout {

    /**
     * This one passes null attrs, which initView does not read anyway.
     */
    private constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_no_net_banner, this)
        setBackgroundColor(context.resources.getColor(R.color.widgets_networkBannerBg))

        //设置最小高度
        minimumHeight = resources.getDimensionPixelSize(R.dimen.widgets_noNetworkBannerHeight)
    }

}
