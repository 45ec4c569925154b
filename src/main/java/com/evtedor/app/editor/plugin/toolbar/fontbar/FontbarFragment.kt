/*
 * Inflates the font bar and makes its style button a toggle: a tap closes the font size style list
 * if the child fragment manager already holds it, otherwise opens it at the button's x position in
 * the window. The component argument, or an empty string without one, is passed on to that list.
 * The EditorViewModel, scoped to the activity, gets its fifth flag set when the view is created
 * and cleared before the view is torn down.
 */
package com.evtedor.app.editor.plugin.toolbar.fontbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.evtedor.app.editor.R
import com.evtedor.app.editor.plugin.toolbar.fontbar.fontsize.FontSizeStyleFragment
import com.evtedor.app.editor.pluginmanage.EditorViewModel
import com.evtedor.app.facade.common.BaseFragment

/**
 * The font bar the keyboard toolbar opens (ToolbarViewManager.showFontBar): its heading button
 * opens the H1-H3 list. The editor's fifth flag is true while the bar is shown.
 */
class FontbarFragment : BaseFragment() {

    private lateinit var fontbarViewManager: FontbarViewManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.editor_fontbar_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built for each view so that it works on this fragment's own child fragments.
        fontbarViewManager = FontbarViewManager(childFragmentManager)
        val component = arguments?.getString("component") ?: ""
        // The open-or-closed test finds the list by its class name as tag, so showing it must use
        // that same tag.
        view.findViewById<View>(R.id.fl_fontsize_style)!!.setOnClickListener { anchor ->
            if (childFragmentManager.findFragmentByTag(FontSizeStyleFragment::class.java.name) != null) {
                fontbarViewManager.hideFontSizeStyle()
            } else {
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                fontbarViewManager.showFontSizeStyle(location[0], component)
            }
        }
        editorViewModel().setFifthFlag(true)
    }

    override fun onDestroyView() {
        editorViewModel().setFifthFlag(false)
        super.onDestroyView()
    }

    private fun editorViewModel(): EditorViewModel =
        ViewModelProviders.of(requireActivity()).get(EditorViewModel::class.java)
}
