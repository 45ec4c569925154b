/*
 * Gives a list item view the state-list background from the list resources plus a bottom divider
 * line inset from the start edge.
 */
package com.evtedor.app.list.widgets

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.ListResources
import com.evtedor.app.widgets.skin.SkinBottomLineDrawable

/**
 * Used only by the MossProxy check in this file.
 */
private var mossHandle: IMoss? = null

/**
 * 列表item的默认背景
 */
fun View.setDefaultBackground(context: Context) {
    if (MossProxy.iS(arrayOf(this, context), null, mossHandle, true, 4464, arrayOf(
            View::class.java, Context::class.java), Void.TYPE)) { MossProxy.aD(arrayOf(this, context), null, mossHandle, true, 4464, arrayOf(
            View::class.java, Context::class.java), Void.TYPE); return;} 
    setBackgroundResource(0)
    // Throws ClassCastException if the resource is not a StateListDrawable.
    val drawable = ContextCompat.getDrawable(context, ListResources.drawable.list_bg_list_item) as StateListDrawable
    val bottomlineDrawable = SkinBottomLineDrawable.SkinBottomLineBuilder(context).setColorRes(ListResources.color.list_item_bottom_line_color)
        .setStartInset(context.resources.getDimensionPixelSize(ListResources.dimen.list_item_list_bottom_line_padding_start))
        .setWidth(context.resources.getDimension(ListResources.dimen.list_item_list_bottom_line_height))
        .build()

    // An empty state set matches every state, so the divider is drawn for any state that no
    // earlier entry in the list matches.
    drawable.addState(intArrayOf(), bottomlineDrawable)
    background = drawable
}
