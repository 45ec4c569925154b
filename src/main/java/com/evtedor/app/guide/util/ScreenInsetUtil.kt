/*
 * Reads the navigation bar's bottom inset in px from the decor view's root insets through the
 * AndroidX compat classes; a null anywhere along the chain, from the activity to the insets,
 * collapses to 0.
 */
package com.evtedor.app.guide.util

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The system bars' insets of a window.
 */
object ScreenInsetUtil {

    /**
     * The height the navigation bar takes at the bottom of the activity's window; 0 without an
     * activity or before the window is attached.
     */
    @JvmStatic
    fun getBottomInset(activity: Activity?): Int {
        val decorView = activity?.window?.decorView ?: return 0
        return ViewCompat.getRootWindowInsets(decorView)
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
    }
}
