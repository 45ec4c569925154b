/*
 * Shows and removes the font-size style panel inside the editor's font style container through the
 * given FragmentManager. showFontSizeStyle looks the panel up by its class-name tag and creates
 * and adds one only when none is found. hideFontSizeStyle finds it by that same tag. Each method
 * returns the fragment it found or created, or null.
 */
package com.evtedor.app.editor.plugin.toolbar.fontbar

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evtedor.app.editor.R
import com.evtedor.app.editor.plugin.toolbar.fontbar.fontsize.FontSizeStyleFragment
import com.evtedor.app.util.AppLogger

class FontbarViewManager(private val fragmentManager: FragmentManager) {

    /**
     * Returns the removed fragment, or null when none is attached, in which case no transaction is
     * started.
     */
    fun hideFontSizeStyle(): Fragment? {
        AppLogger.logDebug(TAG, "hideFontSizeStyle")
        val it = fragmentManager.findFragmentByTag(FontSizeStyleFragment::class.java.name)
        if (it != null) {
            fragmentManager.beginTransaction().remove(it).commit()
        }
        return it
    }

    /**
     * Looks up by container id rather than by tag, so it removes whichever fragment occupies the
     * container, not only the font-size panel.
     */
    fun hideAllFragment(): Fragment? {
        AppLogger.logDebug(TAG, "hideAllFragment")
        val it = fragmentManager.findFragmentById(R.id.editor_font_style_container)
        if (it != null) {
            fragmentManager.beginTransaction().remove(it).commit()
        }
        return it
    }

    fun showFontSizeStyle(anchorViewX: Int, component: String): Fragment? {
        // If a panel already exists, it is returned unchanged and the new anchor and component
        // values are ignored.
        return fragmentManager.findFragmentByTag(FontSizeStyleFragment::class.java.name)
            ?: FontSizeStyleFragment().also {
                // Arguments are set before the add transaction so the fragment can read them once
                // it is created.
                it.arguments = Bundle().apply {
                    putInt("anchorViewX", anchorViewX)
                    putString("component", component)
                }
                AppLogger.logDebug(TAG, "showFontSizeStyle")
                // The tag passed to add must match the lookup tag used by both showFontSizeStyle
                // and hideFontSizeStyle.
                fragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.editor_popup_in,
                    R.anim.editor_popup_out,
                    R.anim.editor_popup_in,
                    R.anim.editor_popup_out
                ).add(R.id.editor_font_style_container, it, FontSizeStyleFragment::class.java.name).commit()
            }
    }

    private companion object {
        const val TAG = "FontbarViewManager"
    }
}
