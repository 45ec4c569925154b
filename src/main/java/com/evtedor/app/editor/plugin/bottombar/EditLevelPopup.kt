/*
 * Shows a small popup of four level buttons above a bottom-bar anchor and forwards each tap to the
 * web editor through the bridge. bindView makes this object the click listener for the four
 * frames. onClick turns the tapped id into either a "toggle-expand-all" page load or a
 * "toggle-expand" event with a zero-based level, and reports the choice to analytics. Each
 * overridden method first asks MossProxy.iS whether to divert, and if so hands the call to
 * MossProxy.aD instead of running its body.
 */
package com.evtedor.app.editor.plugin.bottombar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.google.gson.JsonObject
import com.evtedor.app.contract.webview.BaseWebView
import com.evtedor.app.editor.R
import com.evtedor.app.editor.analytic.EditorAnalytic
import com.evtedor.app.editor.plugin.bottombar.popup.BottomBarPopup
import com.evtedor.app.util.ScreenUtil

class EditLevelPopup(private val analytics: EditorAnalytic?, context: Context?, bridge: BaseWebView?) : BottomBarPopup(context, bridge), View.OnClickListener {

    override fun onClick(v: View) {
        // When iS returns true, aD receives the same arguments and the body below, including click
        // tracking, is skipped.
        if (MossProxy.iS(arrayOf<Any?>(v), this, mossInstance, false, 712, arrayOf(View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(v), this, mossInstance, false, 712, arrayOf(View::class.java), Void.TYPE)
            return
        }
        ClickAgent.onClick(v)
        if (v.id == R.id.edit_level_all) {
            if (MossProxy.iS(arrayOf<Any>(), this, mossInstance, false, 714, arrayOf(), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any>(), this, mossInstance, false, 714, arrayOf(), Void.TYPE)
            } else {
                bridge?.loadPage("toggle-expand-all")
            }
            // This report runs after both branches above, so an "all" tap is counted even when the
            // page load is diverted.
            analytics?.reportBottomTabToggle("all")

        } else if (v.id == R.id.edit_level_3) {
            // The level sent is one lower than the button's label: the level 3 button sends 2, and
            // the level 1 button sends 0.
            expandToLevel(2)
            analytics?.reportBottomTabToggle("level3")

        } else if (v.id == R.id.edit_level_2) {
            expandToLevel(1)
            analytics?.reportBottomTabToggle("level2")

        } else if (v.id == R.id.edit_level_1) {
            expandToLevel(0)
            analytics?.reportBottomTabToggle("level1")
        }
    }

    private fun expandToLevel(level: Int) {
        if (MossProxy.iS(arrayOf<Any?>(level), this, mossInstance, false, 713, arrayOf(Integer.TYPE), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(level), this, mossInstance, false, 713, arrayOf(Integer.TYPE), Void.TYPE)
            return
        }
        // For the level 1 button the payload is {"level":0}, sent under "toggle-expand"; with a
        // null bridge nothing is sent.
        val params = JsonObject()
        params.addProperty("level", level)
        bridge?.sendEvent(params, "toggle-expand")
    }

    override val layoutId: Int
        get() = R.layout.editor_fixed_bottom_levels_popupwindow

    override fun bindView(contentView: View) {
        if (MossProxy.iS(arrayOf<Any?>(contentView), this, mossInstance, false, 715, arrayOf(View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(contentView), this, mossInstance, false, 715, arrayOf(View::class.java), Void.TYPE)
            return
        }
        // With a null context the popup width is left unchanged.
        context?.let { context ->
            popupWindow.width = context.resources.getDimensionPixelOffset(R.dimen.space_kit_len_48)
        }
        // The !! throws NullPointerException if the inflated layout lacks any of these ids.
        contentView.findViewById<FrameLayout>(R.id.edit_level_all)!!.setOnClickListener(this)
        contentView.findViewById<FrameLayout>(R.id.edit_level_3)!!.setOnClickListener(this)
        contentView.findViewById<FrameLayout>(R.id.edit_level_2)!!.setOnClickListener(this)
        contentView.findViewById<FrameLayout>(R.id.edit_level_1)!!.setOnClickListener(this)
    }

    override fun show(anchorView: View) {
        if (MossProxy.iS(arrayOf<Any?>(anchorView), this, mossInstance, false, 716, arrayOf(View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(anchorView), this, mossInstance, false, 716, arrayOf(View::class.java), Void.TYPE)
            return
        }
        super.show(anchorView)
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        // Centered horizontally over the anchor, placed above it
        if (!popupWindow.isShowing) {
            // Placement runs only if the window is not already showing, so calling this on an open
            // popup leaves it where it is. Example: an anchor at x=100 and 40 wide, with
            // contentWidth 30, gives x = 100 + 20 - 30 = 90, and y lies contentHeight plus 8dp
            // above the anchor's top.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0] + anchorView.width / 2 - contentWidth,
                    location[1] - contentHeight - ScreenUtil.dp2px(8))
        }
    }

    // Lets a hot patch call the superclass implementation of show
    private fun proxySuper1a01(s: String, os: Array<Any?>): Any? {
        // Any other selector returns null without calling anything.
        if (s.hashCode() != 1256866022) {
            return null
        }
        super.show(os[0] as View)
        return null
    }

    companion object Companion2 {
        /**
         * Every MossProxy call in this class passes this field.
         */
        @JvmField
        var mossInstance: IMoss? = null
    }
}
