/*
 * Extension that inflates a layout resource with this group's layout params, without attaching the
 * view to the group.
 */
package com.chad.library.adapter.base.g

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    val layoutInflater = LayoutInflater.from(context)
    return layoutInflater.inflate(layoutResId, this, false)
}
