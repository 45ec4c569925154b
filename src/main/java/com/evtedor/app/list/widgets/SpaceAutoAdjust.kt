/*
 * Keeps a Space as tall as the title. It first sizes the Space from a dimension resource, then
 * follows TopBarViewModel.titlePxSize while lifecycleOwner is active. The first MossProxy check
 * wraps the whole function; the second wraps only the initial sizing, so the observer is still
 * registered when that one delegates. onChanged runs two checks in turn, passing the argument
 * typed as Any and as Int.
 */
package com.evtedor.app.list.widgets

import android.content.res.Resources
import android.widget.Space
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.ListResources
import com.evtedor.app.contract.topbar.TopBarViewModel

private var mossHandle: IMoss? = null

/**
 *自适应Title高度的space填充
 */
fun Space.autoAdjustSpace(lifecycleOwner: LifecycleOwner,
                          resources: Resources, mainPageViewModel: TopBarViewModel) {
    if (MossProxy.iS(arrayOf(this, lifecycleOwner, resources, mainPageViewModel), null, mossHandle, true, 4477, arrayOf(
            Space::class.java, LifecycleOwner::class.java, Resources::class.java, TopBarViewModel::class.java), Void.TYPE)) { MossProxy.aD(arrayOf(this, lifecycleOwner, resources, mainPageViewModel), null, mossHandle, true, 4477, arrayOf(
            Space::class.java, LifecycleOwner::class.java, Resources::class.java, TopBarViewModel::class.java), Void.TYPE); return;} 
    //初始值
    resources.getDimension(ListResources.dimen.widgets_noNetworkBannerHeight)
    // getDimension returns pixels as a float; toInt truncates, so 56.7 becomes 56.
    val titleHeight = resources.getDimension(ListResources.dimen.widget_widgets_title_height)
    if (MossProxy.iS(arrayOf(this, 0, titleHeight), null, mossHandle, true, 4478, arrayOf(
            Space::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType), Void.TYPE)) { MossProxy.aD(arrayOf(this, 0, titleHeight), null, mossHandle, true, 4478, arrayOf(
            Space::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType), Void.TYPE) } else {
        // Needs the Space to already have layout params from its parent; setLayoutParams then
        // requests a new layout.
        val layoutParams = layoutParams
        layoutParams.height = titleHeight.toInt()
        setLayoutParams(layoutParams)
    }
    //监听Title高度的变化
    mainPageViewModel.titlePxSize.observe(lifecycleOwner, object : Observer<Int> {
        override fun onChanged(height: Int?) {
            if (MossProxy.iS(arrayOf(height), this, mossHandle, false, 4479, arrayOf(
                    Any::class.java), Void.TYPE)) { MossProxy.aD(arrayOf(height), this, mossHandle, false, 4479, arrayOf(
                    Any::class.java), Void.TYPE); return;} 
            if (MossProxy.iS(arrayOf(height), this, mossHandle, false, 4480, arrayOf(
                    Int::class.javaObjectType), Void.TYPE)) { MossProxy.aD(arrayOf(height), this, mossHandle, false, 4480, arrayOf(
                    Int::class.javaObjectType), Void.TYPE); return;} 
            val layoutParams = layoutParams
            // Throws if titlePxSize holds null.
            layoutParams.height = height!!
            setLayoutParams(layoutParams)
        }
    })
}
