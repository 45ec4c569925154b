/*
 * Builds a full-width, focusable popup with buttons for three note render modes: one_line, expand
 * and badge_modal, the last shown only in mind-map mode. The constructor marks the button for the
 * current noteRenderMode as selected. Each mode button passes its mode string and isInMind to
 * listener, reports an analytics click tagged MINDMAP or OUTLINE, then dismisses. If listener is
 * still null when a button is tapped, the click still reports and dismisses but switches nothing.
 */
package com.evtedor.app.editor.plugin.notemenu

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.evtedor.app.editor.R

/**
 * PopupWindow for choosing how notes are rendered
 */
class NoteMenuPopup(private val context: Context?, noteRenderMode: String, isInMind: Boolean, menuAnalytic: TopBarAnalytics) : PopupWindow() {

    /**
     * 获取各个模式按钮
     */
    private val collapseView: TextView
    private val showAllView: TextView
    private val hideAllView: TextView
    var listener: NoteCollapseListener? = null

    init {
        val menuView =
            View.inflate(context, R.layout.editor_setting_popup_window, null) as View
        contentView = menuView
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Outside touches and the shadow view both dismiss the popup; being focusable lets it
        // receive key events such as back.
        isOutsideTouchable = true
        isFocusable = true
        val bottomMenuView = menuView
        // The !! assumes the inflated layout has each id; a missing one throws
        // NullPointerException during construction.
        collapseView = bottomMenuView.findViewById<TextView>(R.id.tv_collapse)!!
        collapseView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.switchNoteCollapsable("one_line", isInMind)
                menuAnalytic.reportViewSettingsClick("desc_first_line", renderModeName(isInMind))
                dismiss()
            }
        })
        val rlShowAllView = bottomMenuView.findViewById<TextView>(R.id.tv_show_all)!!
        rlShowAllView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.switchNoteCollapsable("expand", isInMind)
                menuAnalytic.reportViewSettingsClick("desc_all_show", renderModeName(isInMind))
                dismiss()
            }
        })
        showAllView = rlShowAllView
        // This local shadows the hideAllView property until the assignment below, which is why
        // later lines write this.hideAllView.
        val hideAllView = bottomMenuView.findViewById<TextView>(R.id.tv_hide_all)!!
        hideAllView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.switchNoteCollapsable("badge_modal", isInMind)
                menuAnalytic.reportViewSettingsClick("desc_all_hide", renderModeName(isInMind))
                dismiss()
            }
        })
        this.hideAllView = hideAllView
        bottomMenuView.findViewById<View>(R.id.iv_shadow)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        /**
         * 脑图模式需要展示 `隐藏`
         */
        if (isInMind) {
            // 脑图
            this.hideAllView.visibility = View.VISIBLE
        } else {
            // 大纲
            this.hideAllView.visibility = View.GONE
        }
        // Any other mode string leaves all three buttons unselected. Note that badge_modal in
        // outline mode selects a button that is hidden.
        val mode: String? = noteRenderMode
        if (TextUtils.equals(mode, "one_line")) {
            collapseView.isSelected = true
        } else if (TextUtils.equals(mode, "expand")) {
            showAllView.isSelected = true
        } else if (TextUtils.equals(mode, "badge_modal")) {
            this.hideAllView.isSelected = true
        }
    }

    /**
     * Supplies the label sent with each analytics click: true gives MINDMAP, false gives OUTLINE.
     */
    private fun renderModeName(isInMind: Boolean): String {
        return if (isInMind) "MINDMAP" else "OUTLINE"
    }


    /**
     * Implemented by the caller to apply the chosen mode; noteRenderMode is always one of the
     * three strings used by the buttons.
     */
    interface NoteCollapseListener {
        fun switchNoteCollapsable(noteRenderMode: String, isInMind: Boolean)
    }
}
