/*
 * Adds and removes two editor fragments through the given FragmentManager: an ImageInsertFragment
 * in the keyboard placeholder container and a FontbarFragment in the font bar container. Each show
 * method looks the fragment up by its class-name tag and only creates and commits a new one when
 * none is found, so repeat calls return the existing instance. Each hide method removes whatever
 * it finds and returns it, or returns null. Transactions use commit, so they run later on the main
 * thread, and a lookup made straight after a show may not yet find the new fragment.
 */
package com.evtedor.app.editor.pluginhost

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evtedor.app.editor.R
import com.evtedor.app.editor.plugin.toolbar.fontbar.FontbarFragment
import com.evtedor.app.editor.plugin.toolbar.imageInsert.ImageInsertFragment
import com.evtedor.app.util.AppLogger

/**
 * 输入法键盘栏控制器
 */
internal
class ToolbarViewManager(private val fragmentManager: FragmentManager) {

    /**
     * 展示了软键盘位置的Fragment
     */
    fun showKeyboardPlaceholder(): Fragment? {
        var fragment =
            fragmentManager.findFragmentByTag(ImageInsertFragment::class.java.name)
        if (fragment == null) {
            fragment = ImageInsertFragment.newInstance()
            // replace also removes any other fragment already in the placeholder container.
            fragmentManager.beginTransaction()
                .replace(
                    R.id.editor_keyboard_placeholder_layout,
                    fragment,
                    ImageInsertFragment::class.java.name
                )
                .commit()
        }
        return fragment
    }

    /**
     * 隐藏了软键盘位置的Fragment
     */
    fun hideKeyboardPlaceholder(): Fragment? {
        val fragment =
            fragmentManager.findFragmentByTag(ImageInsertFragment::class.java.name)
        if (fragment != null) {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }
        return fragment
    }

    /**
     * 展示字体工具栏
     */
    fun showFontBar(component: String): Fragment? {
        var fragment =
            fragmentManager.findFragmentByTag(FontbarFragment::class.java.name)
        if (fragment == null) {
            AppLogger.logDebug("ToolbarViewManager", "showFontbar")
            val arguments = Bundle()
            // The component only reaches a newly created font bar; if one already exists this
            // value is ignored, so call hideFontBar first to switch components.
            arguments.putString("component", component)
            val fontbarFragment = FontbarFragment()
            fontbarFragment.arguments = arguments
            fragment = fontbarFragment
            // The popup-in animation is used for enter and pop-enter, and the popup-out animation
            // for exit and pop-exit.
            fragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.editor_popup_in,
                    R.anim.editor_popup_out,
                    R.anim.editor_popup_in,
                    R.anim.editor_popup_out
                )
                .replace(
                    R.id.editor_font_bar_container,
                    fontbarFragment,
                    FontbarFragment::class.java.name
                )
                .commit()
        }
        return fragment
    }

    /**
     * 隐藏字体工具栏
     */
    fun hideFontBar(): Fragment? {
        // This lookup goes by container id rather than by tag, so it removes any fragment in the
        // font bar container, not only a FontbarFragment.
        val fragment =
            fragmentManager.findFragmentById(R.id.editor_font_bar_container)
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment)
                .commit()
        }
        return fragment
    }
}
