/*
 * Shows a popup list of three heading levels anchored to the toolbar's font-size button. A tap
 * sets or clears the heading of the current node, and releasing a long press applies it to sibling
 * nodes. The shared ToolbarViewModel keeps the level as a string in its "heading" item.
 * HeadingObserver turns that value into the selected state of the three rows, and the click
 * handlers read the selected state to choose between clearing (level 0) and applying a level. Each
 * change writes the level back to the view model, sends a JSON event to the editor web view, and
 * hides the popup through FontbarViewManager.
 */
package com.evtedor.app.editor.plugin.toolbar.fontbar.fontsize

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.evtedor.app.contract.ReportService
import com.evtedor.app.editor.R
import com.evtedor.app.editor.analytic.EditorAnalytic
import com.evtedor.app.editor.plugin.toolbar.ToolbarViewModel
import com.evtedor.app.editor.plugin.toolbar.fontbar.FontbarViewManager
import com.evtedor.app.editor.pluginmanage.EditorViewModel
import com.evtedor.app.facade.common.BaseFragment
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.widgets.skin.LongClickUpFrameLayout
import java.util.Objects

/*
 * 字号和段落样式（H1，H2，H3）
 * */
internal class FontSizeStyleFragment: BaseFragment(),
        LongClickUpFrameLayout.LongClickListener {

    /**
     * The selected state of these rows is set only by HeadingObserver, and the click and release
     * handlers test it to decide whether a press clears the heading.
     */
    private lateinit var h1Layout: LongClickUpFrameLayout
    private lateinit var h2Layout: LongClickUpFrameLayout
    private lateinit var h3Layout: LongClickUpFrameLayout
    private lateinit var contentLayout: LinearLayout

    /**
     * This is the root view of the inflated layout; showBatchOperationView adds its overlay here.
     */
    private lateinit var containerView: RelativeLayout

    /**
     * This is the left offset in pixels for the list; while it is null, updateLayout keeps the
     * margin the layout already has.
     */
    private var anchorViewX: Int? = null

    private var toolbarViewModel: ToolbarViewModel? = null
    private var editorViewModel: EditorViewModel? = null
    /**
     * This is created in onViewCreated and used after each heading change to hide this popup.
     */
    private var fontBarController: FontbarViewManager? = null

    /**
     * This is built in onCreate, before any view exists, so every click handler can report through
     * it.
     */
    private lateinit var editDocAnalytic: EditorAnalytic


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("editor->FontSizeStyleFragment", "onCreate:")
        arguments?.let{
            // Bundle.getInt returns 0 when the key is absent, so arguments without "anchorViewX"
            // put the list at the left edge.
            anchorViewX = it.getInt("anchorViewX")
        }
        // requireNonNull throws if the fragment has no activity at this point.
        val viewModel = ViewModelProviders.of(Objects.requireNonNull<FragmentActivity>(activity)).get(EditorViewModel::class.java)
        val documentInfo = viewModel.documentInfo
        editDocAnalytic = EditorAnalytic(documentInfo, findService(ReportService::class.java))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.editor_fontsize_style_list,
                container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        h1Layout = view.findViewById(R.id.edit_fl_h1)!!
        h2Layout = view.findViewById(R.id.edit_fl_h2)!!
        h3Layout = view.findViewById(R.id.edit_fl_h3)!!
        h1Layout.setListener(this)
        h2Layout.setListener(this)
        h3Layout.setListener(this)
        // The layout root must be a RelativeLayout, or this cast throws.
        containerView = view as RelativeLayout

        contentLayout = containerView.findViewById(R.id.editor_fontsize_style_content)!!

        // This must follow the contentLayout lookup, because updateLayout changes that view's
        // layout params.
        updateLayout(anchorViewX)

        fontBarController = FontbarViewManager(fragmentManager!!)

        toolbarViewModel = activity?.run {
            ViewModelProviders.of(this).get(ToolbarViewModel::class.java)
        }

        editorViewModel = activity?.run {
            ViewModelProviders.of(this).get(EditorViewModel::class.java)
        }

        // When it starts observing, LiveData passes the observer its current value, so the initial
        // row selection matches the existing heading.
        toolbarViewModel?.itemsLiveData?.observe(this, HeadingObserver())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The anchor button belongs to the parent fragment's view. Posting waits for that view to
        // be laid out again, so the x position read from the window reflects the new
        // configuration.
        val anchorView = parentFragment?.view?.findViewById<View>(R.id.fl_fontsize_style)
        anchorView?.post {
            // The posted block can run after the fragment is detached, and the resource lookups in
            // updateLayout would then fail.
            if (!isAdded) {
                AppLogger.logInfo("editor->FontSizeStyleFragment",
                        "error not attached to a context.")
                return@post
            }
            val location = IntArray(2)
            anchorView.getLocationInWindow(location)
            updateLayout(location[0])
        }

    }

    // 根据锚点位置和屏幕宽度调整内容布局
    private fun updateLayout(anchorViewX: Int?) {
        AppLogger.logWarning("editor->FontSizeStyleFragment",
                "updateLayout: $anchorViewX")
        // This cast requires contentLayout to sit directly inside a RelativeLayout.
        val layoutParams = contentLayout.layoutParams as  RelativeLayout.LayoutParams
        anchorViewX?.let {
            layoutParams.leftMargin = it
        }
        layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.space_kit_len_6)
        val screenWidth = ScreenUtil.getScreenWidth(context!!)
        val itemMaxNum =
            context?.resources?.getInteger(R.integer.editor_fontbar_item_max_num)!!
        // The list is one toolbar slot wide; for example, 1080 px divided by a max of 6 items
        // gives 180 px, and integer division drops any remainder.
        layoutParams.width = screenWidth / itemMaxNum
        contentLayout.requestLayout()
    }

    /**
     * Tapping an already selected row sends level 0, which clears the heading. Otherwise the row's
     * level is sent. Only applying H1 also reports reportHeadingApply.
     */
    override fun onViewClicked(view: View) {
        val fontBarPrefix = "ol_m_bottom_toolbar"

        when (view.id) {
            R.id.edit_fl_h1 -> {
                if (h1Layout.isSelected){
                    setNodeAttribute(0)
                }else{
                    setNodeAttribute(1)
                    editDocAnalytic.reportHeadingApply("h1")
                }
                // The click is reported whether the heading was cleared or applied.
                editDocAnalytic.reportEditorOperation("heading", "click",
                        fontBarPrefix, "h1")
            }
            R.id.edit_fl_h2 -> {
                if (h2Layout.isSelected){
                    setNodeAttribute(0)
                }else{
                    setNodeAttribute(2)
                }
                editDocAnalytic.reportEditorOperation("heading", "click",
                        fontBarPrefix, "h2")
            }
            R.id.edit_fl_h3 -> {
                if (h3Layout.isSelected){
                    setNodeAttribute(0)
                }else{
                    setNodeAttribute(3)
                }
                editDocAnalytic.reportEditorOperation("heading", "click",
                        fontBarPrefix, "h3")
            }
        }
    }

    /**
     * A long press only shows the batch overlay beside the pressed row; the change itself happens
     * on release, in onViewReleased.
     */
    override fun onViewLongClicked(view: View) {
        when (view.id) {
            R.id.edit_fl_h1 -> {
                showBatchOperationView(1)
            }
            R.id.edit_fl_h2 -> {
                showBatchOperationView(2)
            }
            R.id.edit_fl_h3 -> {
                showBatchOperationView(3)
            }
        }
    }

    // 长按松开后对同级节点批量设置标题
    override fun onViewReleased(view: View) {
        // This uses the same toggle rule as onViewClicked, reading the selection before
        // setSiblingsAttribute writes the new level, but it targets the sibling nodes.
        when (view.id) {
            R.id.edit_fl_h1 -> {
                if (h1Layout.isSelected){
                    setSiblingsAttribute(0)
                }else{
                    setSiblingsAttribute(1)
                }
                editDocAnalytic.reportEditorOperation("batch_heading_sibling", "click",
                        "ol_m_bottom_toolbar", "h1")
            }
            R.id.edit_fl_h2 -> {
                if (h2Layout.isSelected){
                    setSiblingsAttribute(0)
                }else{
                    setSiblingsAttribute(2)
                }
                editDocAnalytic.reportEditorOperation("batch_heading_sibling", "click",
                        "ol_m_bottom_toolbar", "h2")
            }
            R.id.edit_fl_h3 -> {
                if (h3Layout.isSelected){
                    setSiblingsAttribute(0)
                }else{
                    setSiblingsAttribute(3)
                }
                editDocAnalytic.reportEditorOperation("batch_heading_sibling", "click",
                        "ol_m_bottom_toolbar", "h3")
            }
        }
    }

    /**
     * This writes the level to the view model first, then sends "set-node-attribute" with a
     * payload such as {"attribute":"heading","value":2}. Value 0 means no heading.
     */
    private fun setNodeAttribute(level: Int) {
        AppLogger.logWarning("editor->FontSizeStyleFragment",
                "setNodeAttribute:$level")
        updateHeadingItem(level)

        val dataObject = JsonObject()
        dataObject.addProperty("attribute", "heading")
        dataObject.addProperty("value", level)

        editorViewModel?.pluginHost?.webView?.sendEvent(dataObject, "set-node-attribute")
        fontBarController?.hideFontSizeStyle()
    }

    /**
     * The heading item is written twice: once by updateHeadingItem and again in the lines below.
     * The overlay is then rebuilt from the new value, so a nonzero level shows the cancel text.
     * Level 0 adds no overlay, because showBatchOperationView has no branch for it.
     */
    private fun setSiblingsAttribute(level: Int) {
        AppLogger.logWarning("editor->FontSizeStyleFragment",
                "setSiblingsAttribute:$level")
        updateHeadingItem(level)
        val map: MutableMap<String, ToolbarViewModel.ToolbarItem>? = toolbarViewModel?.itemsLiveData?.value
        val item = map?.get("heading")
        item?.let {
            it.value = level.toString()
        }
        toolbarViewModel?.setItems(map)

        showBatchOperationView(level)

        val dataObject = JsonObject()
        dataObject.addProperty("attribute", "heading")
        dataObject.addProperty("value", level)

        editorViewModel?.pluginHost?.webView?.sendEvent(dataObject, "set-siblings-attribute")
        fontBarController?.hideFontSizeStyle()
    }

    /**
     * If the live data has no value or no "heading" entry, nothing is changed, but setItems is
     * still called with that map, which may be null.
     */
    private fun updateHeadingItem(level: Int) {
        val map: MutableMap<String, ToolbarViewModel.ToolbarItem>? = toolbarViewModel?.itemsLiveData?.value
        val item = map?.get("heading")
        item?.let {
            it.value = level.toString()
        }
        toolbarViewModel?.setItems(map)
    }

    /**
     * The label depends on the current heading in the view model, not on the level argument: 0, a
     * missing value or an unparsable value gives the batch-operation text, and any other value
     * gives the cancel text. The overlay sits to the right of the list, lowered by h1Layout.height
     * times (level − 1), which assumes the rows have equal heights; for example, level 3 with 48
     * px rows gives a topMargin of 96. Each call inflates and adds a new view.
     */
    private fun showBatchOperationView(level: Int) {
        AppLogger.logWarning("editor->FontSizeStyleFragment",
                "showBatchOperationView:$level")
        val inflater = LayoutInflater.from(context)
        // Because there is no parent, the layout's root params are ignored, which is why params is
        // built explicitly below.
        val batchOperationView = inflater.inflate(R.layout.editor_batch_operation, null)
        val tv_operation_title: TextView = batchOperationView.findViewById(R.id.tv_batch_operation)!!
        var midValue = 0
        try {
            // toInt throws NumberFormatException for text that is not a number; the catch logs it
            // and midValue stays 0.
            midValue = toolbarViewModel?.itemsLiveData?.value?.get("heading")?.value?.toInt() ?: 0
        } catch (e: Exception){
            AppLogger.logInfo("editor->FontbarFragment", "HEADING value error", e)
        }
        if (midValue == 0){
            tv_operation_title.text = context?.getText(R.string.MubuNative_Editor_BatchOperation)
        }else{
            tv_operation_title.text = context?.getText(R.string.MubuNative_Editor_CancelBatchOperation)
        }
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.RIGHT_OF, R.id.editor_fontsize_style_content)
        params.rightMargin = context?.resources?.getDimensionPixelOffset(R.dimen.space_kit_len_2)!!
        when(level){
            1 -> {
                containerView.addView(batchOperationView, params)
            }
            2 -> {
                params.topMargin = h1Layout.height
                containerView.addView(batchOperationView, params)
            }
            3 -> {
                params.topMargin = h1Layout.height * 2
                containerView.addView(batchOperationView, params)
            }
        }

    }

    /**
     * 监听字体设置的内容改变情况
     */
    inner class HeadingObserver : Observer<MutableMap<String, ToolbarViewModel.ToolbarItem>> {
        /**
         * All rows are cleared first, then at most one is selected. For example, "2" selects h2,
         * while "0", "5" or text that is not a number leaves none selected.
         */
        override fun onChanged(itemMap: MutableMap<String, ToolbarViewModel.ToolbarItem>?) {
            AppLogger.logWarning("editor->FontSizeStyleFragment",
                    "heading position:${itemMap?.get("heading")?.value}")
            var midValue = 0
            try {
                midValue = itemMap?.get("heading")?.value?.toInt() ?: 0
            } catch (e: Exception){
                AppLogger.logInfo("editor->FontbarFragment", "HEADING value error", e)
            }
            resetSelection()
            when (midValue) {
                1 -> {
                    h1Layout.isSelected = true
                }
                2 -> {
                    h2Layout.isSelected = true
                }
                3 -> {
                    h3Layout.isSelected = true
                }
            }
        }

    }


    /**
     * This keeps at most one row selected. The click handlers depend on that, because a selected
     * row means the next tap clears the heading.
     */
    private fun resetSelection() {
        h1Layout.isSelected = false
        h2Layout.isSelected = false
        h3Layout.isSelected = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logWarning("editor->FontSizeStyleFragment", "onDestroyView")
    }

    companion object
}
