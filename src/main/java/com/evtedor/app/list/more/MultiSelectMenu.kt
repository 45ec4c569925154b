/*
 * Shows a bottom-sheet dialog with an action row for the items picked in a multi-selection: move,
 * delete and, for folders only, change cover. Construction inflates the layout and builds the
 * starting row. show() then watches the builder's LiveData of picked items: it refreshes the count
 * title on each change, and it rebuilds the row only when the mix of item kinds changes. Item
 * clicks go to the MultiSelectListener given through setListener. onCreate measures the content to
 * set the window height, onStart expands the sheet to that height, and dismiss() stops watching
 * the LiveData.
 */
package com.evtedor.app.list.more

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import com.bytedance.ee.bear.service.ServiceContainer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.DebugUtil
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.util.ViewUtils

/**
 * The public secondary constructor fixes the style to R.style.ListBottomSheetDialog. The dialog
 * context is builder.activity cast to a non-null Context, so a Builder with a null activity fails
 * here.
 */
class MultiSelectMenu private constructor(private val builder: Builder, style: Int) : ListenerBottomSheetDialog(builder.activity as Context, style) {

    companion object {
        /**
         * These action ids are the keys of itemConfigs and the values stored in the menuOpKeys
         * arrays, so they only need to be distinct.
         */
        private const val ACTION_CLICK_MOVE_TO = 1
        private const val ACTION_CLICK_UPDATE_COVER = 2
        private const val ACTION_CLICK_DELETE = 3
    }

    /**
     * Assigned only in show(). dismiss() reads it, so dismiss() must come after show().
     */
    private lateinit var observer: Observer<List<BaseListItemBean>>
    private var listener: MultiSelectListener? = null
    private val itemConfigs = HashMap<Int, ItemConfig>()
    /**
     * Maps a TargetType to its action ids, in the order the cells appear from left to right.
     */
    private val menuOpKeys: MutableMap<Int, Array<Int>> = mutableMapOf()
    /**
     * Starts at -1, which equals TargetType.UNKNOWN, so the first build in init uses the UNKNOWN
     * list.
     */
    private var menuType = -1
    /**
     * Holds WRAP_CONTENT (-2) until onCreate replaces it with the measured height of the scroll
     * container.
     */
    private var contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    constructor(builder: Builder) : this(builder, R.style.ListBottomSheetDialog)

    /**
     * Configs and key lists must exist before buildActionMenu reads them. setContentView must come
     * before setTitleText and buildActionMenu, because both look up views by id.
     */
    init {
        itemConfigs[ACTION_CLICK_MOVE_TO] = ItemConfig(R.string.MubuNative_List_Move,
                                                        R.drawable.list_ic_more_menu_move_to) {
            listener?.onMoveClick()
        }
        itemConfigs[ACTION_CLICK_UPDATE_COVER] = ItemConfig(R.string.MubuNative_List_ChangeCover,
                                                            R.drawable.list_ic_more_menu_cover) {
            listener?.onChangeCoverClick()
        }
        itemConfigs[ACTION_CLICK_DELETE] = ItemConfig(R.string.MubuNative_List_Delete,
                                                      R.drawable.list_ic_more_menu_delete) {
            listener?.onDeleteClick()
        }

        // Only the folder-only case adds the cover action; a selection that contains any
        // DocumentBean drops it.
        menuOpKeys[TargetType.FOLDER_ONLY] = arrayOf(ACTION_CLICK_MOVE_TO, ACTION_CLICK_DELETE, ACTION_CLICK_UPDATE_COVER)
        menuOpKeys[TargetType.MUBU_AND_FOLDER] = arrayOf(ACTION_CLICK_MOVE_TO, ACTION_CLICK_DELETE)
        menuOpKeys[TargetType.UNKNOWN] = arrayOf(ACTION_CLICK_MOVE_TO, ACTION_CLICK_DELETE)

        setContentView(View.inflate(context, R.layout.list_bottom_menu_dialog, null))
        setTitleText()
        buildActionMenu()
    }

    fun setListener(multiSelectListener: MultiSelectListener) {
        this.listener = multiSelectListener
    }

    /**
     * The observer is created after super.show(), and the activity serves as its lifecycle owner.
     * LiveData delivers the current list once that owner is active, so the title and row catch up
     * right away. Each call replaces the observer field.
     */
    override fun show() {
        super.show()
        observer = Observer {
            it?.let {
                // 标题
                setTitleText()
                // 列表
                val flag = if (it.any { it is DocumentBean }) {
                    TargetType.MUBU_AND_FOLDER
                } else {
                    TargetType.FOLDER_ONLY
                }
                // The title is refreshed on every emission, but the row is rebuilt only when the
                // type changes, so the views are not inflated again for each selection change.
                if (flag != menuType) {
                    this.menuType = flag
                    buildActionMenu()
                }
            }
        }
        // With a null activity nothing is observed, so the title and row keep the values built in
        // init.
        builder.activity?.let {
            builder.items.observe(it, observer)
        }
    }

    private fun buildActionMenu() {
        // Any menuType other than the three known ones gives null keys. That leaves opList empty,
        // and addItemViews then clears the row.
        val opKeys: Array<Int>? = when (menuType) {
            TargetType.MUBU_AND_FOLDER -> {
                menuOpKeys[TargetType.MUBU_AND_FOLDER]
            }
            TargetType.FOLDER_ONLY -> {
                menuOpKeys[TargetType.FOLDER_ONLY]
            }
            TargetType.UNKNOWN -> {
                //初始值
                menuOpKeys[TargetType.UNKNOWN]
            } else -> {
                null
            }
        }
        val opList: MutableList<ItemConfig> = mutableListOf()
        opKeys?.apply {
            for (key in opKeys) {
                // A key with no config throws in debuggable builds. Otherwise the key is logged
                // and skipped, and the rest of the row is still built.
                itemConfigs[key]?.also {
                    opList.add(it)
                } ?: let {
                    val e = java.lang.IllegalArgumentException("Cannot find itemConfig for $key , " +
                                                                   "make sure you have put ItemConfig with certain opKey to opMap")
                    if (DebugUtil.isDebuggable(context)) {
                        throw e
                    } else {
                        AppLogger.i("MultiSelectMenu", "createOpList: ", e)
                    }
                }
            }
        }
        // 快捷操作
        addItemViews(opList, context)
        // 设置弹窗上内容上下留白
        requireViewById<FrameLayout>(R.id.fl_container).setPadding(requireViewById<FrameLayout>(R.id.fl_container).paddingLeft,
                                                                context.resources.getDimensionPixelSize(R.dimen.list_multi_select_menu_top_padding),
                                                                requireViewById<FrameLayout>(R.id.fl_container).paddingRight,
                                                                requireViewById<FrameLayout>(R.id.fl_container).paddingBottom)
        requireViewById<ImageView>(R.id.iv_shadow).setBackgroundResource(R.drawable.list_multi_select_menu_shadow)
    }

    private fun setTitleText() {
        // A null list counts as 0. For 0, quantity 1 picks the plural form while 0 is still the
        // formatted number, so 0 uses the same wording as 1.
        val count = builder.items.value?.size ?: 0
        val title = if (count == 0) {
            context.resources.getQuantityString(R.plurals.MubuNative_List_ItemsSelected, 1, count)
        } else {
            context.resources.getQuantityString(R.plurals.MubuNative_List_ItemsSelected, count, count)
        }
        val textView = requireViewById<TextView>(R.id.tv_title)
        textView.text = title
    }

    /**
     * The scroll container is measured with AT_MOST the screen size to get its natural height. The
     * window height is that height plus the status bar height, e.g. 300 + 72 = 372 px.
     * FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the list behind it, and clearing
     * DIM_BEHIND keeps that list undimmed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // 注意setContentView要先调，然后再赋值contentHeight
        val width = ScreenUtil.getScreenWidth(context)
        val height = ScreenUtil.getScreenHeight(context)
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        requireViewById<NestedScrollView>(R.id.nsv_container).measure(widthMeasureSpec, heightMeasureSpec)
        contentHeight = requireViewById<NestedScrollView>(R.id.nsv_container).measuredHeight
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                      contentHeight + ScreenUtil.getStatusBarHeight(builder.activity!!))
            setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                     WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } ?: let {
            AppLogger.w("MultiSelectMenu", "window is null!")
        }
    }

    /**
     * Returns the window's attribute height when a window exists. Otherwise it uses the same
     * formula as onCreate, so before onCreate it yields the status bar height minus 2, because
     * contentHeight is still WRAP_CONTENT.
     */
    fun getWindowHeight(): Int {
        return window?.attributes?.height
            ?: (contentHeight + ScreenUtil.getStatusBarHeight(builder.activity!!))
    }

    /**
     * The sheet container id belongs to the Material library; if that view is missing, the sheet
     * keeps its default behavior.
     */
    override fun onStart() {
        super.onStart()
        val bottomSheet = findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        //设置默认展开的高度
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The peek height equals the measured content, so a collapsed sheet still shows the whole
        // row.
        behavior.peekHeight = contentHeight
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //slideOffset - [-1, 1]
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only STATE_HIDDEN reports, tagged "pan"; the other states are ignored.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    //退出多选（pan）
                    ListAnalytics.reportExitMultipleChoice(builder.serviceContext.getService(ReportService::class.java), "pan")
                }
            }
        })
    }

    /**
     * A null list leaves the current row as it is. An empty list clears it. Otherwise the old
     * content is removed and the new container is added, so repeated builds replace the row
     * instead of stacking a second one.
     */
    private fun addItemViews(items: List<ItemConfig>?, context: Context) {
        if (items != null) {
            //Layout
            val itemsContainer: LinearLayout = LinearLayout(context).apply {
                // The divider is drawn only between cells.
                dividerDrawable = ContextCompat.getDrawable(context, R.drawable.list_menu_item_divider)
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            }
            items.forEach { item ->
                val itemView = View.inflate(context, R.layout.list_item_bottom_menu, null)
                //Refresh UI
                val tvTitle = itemView.requireViewById<TextView>(R.id.tv_name)
                tvTitle.text = itemView.resources.getText(item.titleRes)
                itemView.requireViewById<ImageView>(R.id.iv_icon).setImageResource(item.iconRes)
                //Click
                itemView.setOnClickListener {
                    item.action()
                }
                //Size
                val layoutParams =
                    LinearLayout.LayoutParams(0, ViewUtils.dp2px(54f))
                // Width 0 with weight 1 splits the row evenly, e.g. three actions each take one
                // third of the width. Each cell is 54 dp tall.
                layoutParams.weight = 1f
                itemsContainer.addView(itemView, layoutParams)
            }
            requireViewById<LinearLayout>(R.id.ll_action_menu_container).removeAllViews()
            //Margin
            requireViewById<LinearLayout>(R.id.ll_action_menu_container)
                .addView(itemsContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                   LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = ViewUtils.dp2px(6f)
                })
        }
    }

    /**
     * Removes the observer set in show(), so the LiveData stops driving this closed dialog.
     */
    override fun dismiss() {
        super.dismiss()
        builder.items.removeObserver(observer)
    }

    /**
     * Holds the title, icon and click action for one cell. The action runs with whatever listener
     * is set at click time.
     */
    private class ItemConfig(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int, val action: () -> Unit)

    @Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TargetType {
        companion object {
            const val UNKNOWN = -1
            const val MUBU_AND_FOLDER = 1
            const val FOLDER_ONLY = 2
        }
    }

    @Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    private annotation class OpKey

    /**
     * items and serviceContext are lateinit and must be assigned before use: build() reads items,
     * and the sheet callback reads serviceContext.
     */
    class Builder(val activity: FragmentActivity?) {
        lateinit var serviceContext: ServiceContainer
        lateinit var items: MutableLiveData<List<BaseListItemBean>>
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var showListener: DialogInterface.OnShowListener? = null
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            dismissListener = listener
            return this
        }

        fun setOnShowListener(listener: DialogInterface.OnShowListener?): Builder {
            showListener = listener
            return this
        }

        /**
         * activity must be non-null here. A MultiSelectController is constructed with the
         * activity, items and menu but is not kept by this method. Listeners left null are not
         * set.
         */
        fun build(): MultiSelectMenu {
            val menu = MultiSelectMenu(this)
            MultiSelectController(activity!!, items, menu)
            dismissListener?.let { menu.setOnDismissListener(it) }
            showListener?.let { menu.setOnShowListener(it) }
            return menu
        }
    }

    /**
     * Each method is called by the matching cell's click in the action row.
     */
    interface MultiSelectListener {
        fun onMoveClick()
        fun onDeleteClick()
        fun onChangeCoverClick()
    }

}
