/*
 * Builds a bottom-sheet dialog of action buttons for one list item, choosing which actions appear
 * from an explicit target key or else from the item's deleted state and bean type. Construction
 * runs in a fixed order: it builds the action configs, builds the key-to-actions map (which
 * depends on whether the service reports an overseas user), inflates the layout and title, and
 * then lays the chosen actions out in up to two button rows. Each button dismisses the dialog and
 * then calls the matching MoreListener method, read at click time, so a listener set after
 * construction is still reached. onCreate measures the content to size the window, and onStart
 * expands the bottom sheet to that same height. Builder collects the item, target key, service
 * context and listeners, and passes the new menu to MoreMenuController.
 */
package com.evtedor.app.list.more

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.ee.bear.service.ServiceContainer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.guide.util.ScreenInsetUtil
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ClickUtil
import com.evtedor.app.util.DebugUtil
import com.evtedor.app.util.ViewUtils
import com.evtedor.app.util.ScreenUtil

/**
 * Only reachable through the internal constructor below, which fixes the dialog style, so the
 * Builder is the entry point.
 */
class MoreMenu private constructor(private val builder: MoreMenu.Builder, style: Int) : ListenerBottomSheetDialog(builder.activity as Context, style) {

    internal constructor(builder: MoreMenu.Builder) : this(builder, R.style.ListBottomSheetDialog)

    private val itemBean: BaseListItemBean
    /**
     * Null until setMoreListener is called; every action lambda uses a safe call, so a click with
     * no listener only dismisses the dialog.
     */
    private var moreListener: MoreMenu.MoreListener? = null
    /**
     * Keyed by the OP_ constants in the companion; each entry holds a title, an icon and the
     * listener call for one button.
     */
    private val itemConfigs = HashMap<Int, ItemConfig>()
    /**
     * Keyed by target keys, which are separate numbers from the OP_ constants; each value lists
     * OP_ keys in the order the buttons appear.
     */
    private val opKeysByMenu = LinkedHashMap<Int, Array<Int>>()
    /**
     * Stays WRAP_CONTENT until onCreate measures the scroll container; onStart then uses the
     * measured value as the peek height.
     */
    private var sheetContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Assigned in setupUI during init, which getSheetHeight relies on when it measures.
     */
    private lateinit var rootView: View

    /**
     * itemBean must be assigned before initItemConfigs because the encrypt and quick-access
     * entries read it. setupUI must run before setupOperations because the button rows are added
     * into the layout that setupUI inflates.
     */
    init {
        itemBean = builder.itemBean
        initItemConfigs()
        initOpMap()
        setupUI()
        setupOperations()
    }

    fun setMoreListener(listener: MoreMenu.MoreListener) {
        moreListener = listener
    }

    private fun initItemConfigs() {
        itemConfigs[OP_RENAME] = ItemConfig(
            R.string.MubuNative_List_Rename,
            R.drawable.list_ic_more_menu_rename
        ) { moreListener?.onRename() }
        itemConfigs[OP_MOVE_TO] = ItemConfig(
            R.string.MubuNative_List_Move,
            R.drawable.list_ic_more_menu_move_to
        ) { moreListener?.onMove() }
        itemConfigs[OP_DUPLICATE] = ItemConfig(
            R.string.MubuNative_List_Duplicate,
            R.drawable.list_ic_more_menu_copy
        ) { moreListener?.onDuplicate() }
        itemConfigs[OP_COVER] = ItemConfig(
            R.string.MubuNative_List_ChangeCover,
            R.drawable.list_ic_more_menu_cover
        ) { moreListener?.onChangeCover() }
        itemConfigs[OP_SHARE] = ItemConfig(
            R.string.MubuNative_List_Share,
            R.drawable.list_ic_more_menu_share
        ) { moreListener?.onShare() }
        // The label is fixed at construction, but the click passes the negated state read at click
        // time. For example, an encrypted item shows the CancelEncryption label and calls
        // onEncryptToggle(false).
        itemConfigs[OP_ENCRYPT] = ItemConfig(
            if (itemBean.getEncryptedBoolean()) R.string.MubuNative_List_CancelEncryption else R.string.MubuNative_List_Encrypt,
            R.drawable.list_ic_more_menu_lock
        ) { moreListener?.onEncryptToggle(!itemBean.getEncryptedBoolean()) }
        // For this entry the title stays the same and the icon changes with the starred state; the
        // click passes the negated state.
        itemConfigs[OP_QUICK_ACCESS] = ItemConfig(
            R.string.MubuNative_List_QuickAccess,
            if (itemBean.getStaredBoolean()) R.drawable.list_ic_more_menu_cancel_quick_access else R.drawable.list_ic_more_menu_add_quick_access
        ) { moreListener?.onQuickAccessToggle(!itemBean.getStaredBoolean()) }
        itemConfigs[OP_DELETE] = ItemConfig(
            R.string.MubuNative_List_Delete,
            R.drawable.list_ic_more_menu_delete
        ) { moreListener?.onDelete() }
        itemConfigs[OP_RESTORE] = ItemConfig(
            R.string.MubuNative_List_Restore,
            R.drawable.list_ic_more_menu_restore
        ) { moreListener?.onRestore() }
        itemConfigs[OP_DELETE_COMPLETELY] = ItemConfig(
            R.string.MubuNative_List_CompletelyDelete,
            R.drawable.list_ic_more_menu_delete
        ) { moreListener?.onCompletelyDelete() }
        itemConfigs[OP_MULTISELECT] = ItemConfig(
            R.string.MubuNative_List_Multiselect,
            R.drawable.list_ic_menu_multi_select
        ) { moreListener?.onMultiselect() }
    }

    // Maps a target item key to the op keys shown for it, in display order
    private fun initOpMap() {
        // serviceContext is lateinit on the Builder, so a build without setServiceContext throws
        // UninitializedPropertyAccessException here.
        val serviceContext = builder.serviceContext
        val infoProvideService = serviceContext.getService(InfoProvideService::class.java)
        val lanOverseasUser = infoProvideService.isOverseas()

        // The two branches differ only in that the overseas lists leave out OP_ENCRYPT; the order
        // of the remaining buttons is the same.
        if (lanOverseasUser) {
            // Keys 2 and 1 are the defaults for documents and folders. Keys 7 and 6 add
            // multiselect to them and are reached only through an explicit target key.
            opKeysByMenu[2] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_DUPLICATE, OP_SHARE, OP_QUICK_ACCESS, OP_DELETE)
            opKeysByMenu[1] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_COVER, OP_QUICK_ACCESS, OP_DELETE)
            opKeysByMenu[7] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_DUPLICATE, OP_SHARE, OP_MULTISELECT, OP_QUICK_ACCESS, OP_DELETE)
            opKeysByMenu[6] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_COVER, OP_MULTISELECT, OP_QUICK_ACCESS, OP_DELETE)
        } else {
            opKeysByMenu[2] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_DUPLICATE, OP_SHARE, OP_ENCRYPT, OP_QUICK_ACCESS, OP_DELETE)
            opKeysByMenu[1] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_COVER, OP_ENCRYPT, OP_QUICK_ACCESS, OP_DELETE)
            opKeysByMenu[7] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_DUPLICATE, OP_SHARE, OP_ENCRYPT, OP_MULTISELECT, OP_QUICK_ACCESS, OP_DELETE)
            opKeysByMenu[6] = arrayOf(OP_RENAME, OP_MOVE_TO, OP_COVER, OP_ENCRYPT, OP_MULTISELECT, OP_QUICK_ACCESS, OP_DELETE)
        }

        // These three keys are set the same way for every user. Key 4 is also the default for
        // deleted items.
        opKeysByMenu[4] = arrayOf(OP_RESTORE, OP_DELETE_COMPLETELY)
        // A target key of 5 is also passed to MoreMenuController as a flag in Builder.build.
        opKeysByMenu[5] = arrayOf(OP_MOVE_TO)
        opKeysByMenu[3] = arrayOf(OP_QUICK_ACCESS)
    }

    private fun setupUI() {
        rootView = View.inflate(context, R.layout.list_bottom_menu_dialog, null)
        setContentView(rootView)

        // TextUtils.isEmpty is true for both null and "", so both cases show the Untitled string.
        requireViewById<TextView>(R.id.tv_title).text = if (TextUtils.isEmpty(itemBean.name)) {
            context.resources.getString(R.string.MubuNative_List_Untitled)
        } else {
            itemBean.name
        }

        // The listener is notified before the dialog is dismissed, and the lambda returns true.
        ClickUtil.setLongPressListener(findViewById(R.id.tv_title)) {
            moreListener?.onTitleLongPress()
            dismiss()
            true
        }

        // cancel() runs the dialog's cancel path as well as dismissing it, and the tap is ignored
        // when the builder is not cancelable.
        requireViewById<ImageView>(R.id.iv_shadow).setOnClickListener {
            ClickAgent.onClick(it)
            if (builder.cancelable) {
                cancel()
            }
        }
    }

    /**
     * Precedence is: an explicit target key, then the deleted state, then the bean type. For
     * example, a deleted folder with targetItem 6 still gets key 6's list, not the restore list.
     */
    private fun determineOpListByBuilder(builder: MoreMenu.Builder): List<ItemConfig> {
        val opKeys = if (builder.targetItem != -1) {
            opKeysByMenu[builder.targetItem]
        } else if (itemBean.getDeletedBoolean()) {
            opKeysByMenu[4]
        } else {
            // Key -1 is never put, so any other bean type gets null here and ends up with an empty
            // list.
            when (itemBean) {
                is FolderBean -> opKeysByMenu[1]
                is DocumentBean -> opKeysByMenu[2]
                else -> opKeysByMenu[-1]
            }
        }

        val opList = ArrayList<ItemConfig>()
        // A null lookup, such as a target key that is not in the map, yields an empty list, and
        // setupOperations then adds no rows.
        if (opKeys != null) {
            for (opKey in opKeys) {
                val config = itemConfigs[opKey]
                if (config != null) {
                    opList.add(config)
                } else {
                    // An OP key with no config throws in debuggable builds; otherwise it is logged
                    // and skipped, so the row just has one button fewer.
                    val e = IllegalArgumentException("Cannot find itemConfig for " + opKey + " , make sure you have put ItemConfig with certain opKey to opMap")
                    if (DebugUtil.isDebuggable(context)) {
                        throw e
                    }
                    AppLogger.e(TAG, "determineOpListByBuilder: ", e)
                }
            }
        }
        return opList
    }

    private fun setupOperations() {
        val opList = determineOpListByBuilder(builder)

        // Up to three items fit one row; longer lists are split over two rows
        val firstRowItems = when (opList.size) {
            1, 2, 3 -> opList
            4, 5, 6 -> opList.subList(0, 3)
            7, 8 -> opList.subList(0, 4)
            else -> null
        }

        // For example, 5 items split 3 + 2, and 8 items split 4 + 4. With 3 or fewer items there
        // is no second row.
        val secondRowItems = when (opList.size) {
            4, 5, 6 -> opList.subList(3, opList.size)
            7, 8 -> opList.subList(4, opList.size)
            else -> null
        }

        // Rows are appended to the container in call order, so the first row sits above the
        // second, and a null list adds nothing.
        addButtonRow(firstRowItems, context)
        addButtonRow(secondRowItems, context)

        // The shadow image matches the number of rows. An empty list also gets the single-line
        // shadow.
        if (opList.size <= 3) {
            requireViewById<ImageView>(R.id.iv_shadow).setBackgroundResource(R.drawable.list_bottom_menu_shadow_single_line)
        } else {
            requireViewById<ImageView>(R.id.iv_shadow).setBackgroundResource(R.drawable.list_bottom_menu_shadow_two_line)
        }
    }

    /**
     * Measures the whole root under AT_MOST screen bounds and subtracts the mask padding
     * dimension. The result is not cached.
     */
    fun getSheetHeight(): Int {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(context), View.MeasureSpec.AT_MOST)
        rootView.measure(widthSpec, heightSpec)
        return rootView.measuredHeight - rootView.resources.getDimensionPixelSize(R.dimen.ListMoreMenuMaskPadding)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(context), View.MeasureSpec.AT_MOST)
        // The container must be measured before the window layout because its measured height sets
        // the window height, with the bottom inset added on top.
        requireViewById<NestedScrollView>(R.id.nsv_container).measure(widthSpec, heightSpec)
        sheetContentHeight = requireViewById<NestedScrollView>(R.id.nsv_container).measuredHeight

        // If there is no window, the gravity and size are left unchanged and only a warning is
        // logged.
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                sheetContentHeight + ScreenInsetUtil.getBottomInset(builder.activity)
            )
        } else {
            AppLogger.w(TAG, "getWindow() == null")
        }
    }

    public override fun onStart() {
        super.onStart()
        // Looks up Material's bottom-sheet frame and returns quietly if the layout has none.
        val sheet = findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return

        val behavior = BottomSheetBehavior.from(sheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Setting the peek height to the measured content height keeps a collapse from revealing
        // less than the full menu.
        behavior.peekHeight = sheetContentHeight
    }

    /**
     * Each row is a horizontal LinearLayout with dividers between the buttons, and the whole row
     * gets a 6dp bottom margin.
     */
    private fun addButtonRow(list: List<MoreMenu.ItemConfig>?, context: Context) {
        list?.let {
            val layout = LinearLayout(context)
            layout.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.list_menu_item_divider)
            layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

            for (config in it) {
                val itemView = View.inflate(context, R.layout.list_item_bottom_menu, null)
                itemView.requireViewById<TextView>(R.id.tv_name).text = itemView.resources.getText(config.titleRes)
                itemView.requireViewById<ImageView>(R.id.iv_icon).setImageResource(config.iconRes)
                itemView.setOnClickListener(ItemClickListener(this, config))

                // Width 0 with weight 1 splits the row equally, so with 3 buttons each one gets a
                // third of the width, each 54dp tall.
                val params = LinearLayout.LayoutParams(0, ViewUtils.dp2px(54f))
                params.weight = 1f
                layout.addView(itemView, params)
            }

            val container = requireViewById<LinearLayout>(R.id.ll_action_menu_container)
            val containerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            containerParams.bottomMargin = ViewUtils.dp2px(6f)
            container.addView(layout, containerParams)
        }
    }

    /**
     * Marks Int values used as target keys, as on setTargetItem's parameter.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class TargetItem

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    private annotation class OpKey

    interface ActionCallback {
        fun onAction()
    }

    /**
     * itemBean and serviceContext are lateinit, so both setters must be called before build, or
     * the MoreMenu init throws.
     */
    class Builder(val activity: FragmentActivity?) {
        lateinit var itemBean: BaseListItemBean
            private set
        /**
         * -1 means no explicit target, so determineOpListByBuilder falls back to the deleted state
         * and the bean type.
         */
        var targetItem = -1
            private set
        var cancelable = true
            private set
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var showListener: DialogInterface.OnShowListener? = null
        private var callback: MoreMenu.ActionCallback? = null
        lateinit var serviceContext: ServiceContainer
            private set

        fun setItemBean(itemBean: BaseListItemBean): MoreMenu.Builder {
            this.itemBean = itemBean
            return this
        }

        fun setTargetItem(@TargetItem targetItem: Int): MoreMenu.Builder {
            this.targetItem = targetItem
            return this
        }

        fun setServiceContext(serviceContext: ServiceContainer): MoreMenu.Builder {
            this.serviceContext = serviceContext
            return this
        }

        fun setCallback(callback: MoreMenu.ActionCallback?): MoreMenu.Builder {
            this.callback = callback
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): MoreMenu.Builder {
            this.dismissListener = listener
            return this
        }

        fun setOnShowListener(listener: DialogInterface.OnShowListener?): MoreMenu.Builder {
            this.showListener = listener
            return this
        }

        fun build(): MoreMenu {
            val menu = MoreMenu(this)
            // Despite its name, this local is a Boolean that is true for any bean other than a
            // DocumentBean. It is passed along with the bean, the menu, the callback and whether
            // the target key is 5.
            val itemBean = this.itemBean !is DocumentBean
            MoreMenuController(this.activity, this.itemBean, itemBean, menu, this.callback, this.targetItem == 5)
            // Listeners are applied only when they were set, so any listener already on the menu
            // stays in place otherwise.
            this.dismissListener?.let {
                menu.setOnDismissListener(it)
            }

            this.showListener?.let {
                menu.setOnShowListener(it)
            }

            menu.setCancelable(this.cancelable)
            return menu
        }
    }

    /**
     * One method per action in itemConfigs, plus onTitleLongPress for the title. The toggle
     * methods receive the requested new state.
     */
    interface MoreListener {
        fun onRename()
        fun onMove()
        fun onDuplicate()
        fun onShare()
        fun onChangeCover()
        fun onEncryptToggle(encrypt: Boolean)
        fun onQuickAccessToggle(quickAccess: Boolean)
        fun onDelete()
        fun onRestore()
        fun onCompletelyDelete()
        fun onTitleLongPress()
        fun onMultiselect()
    }

    /**
     * Title and icon are resource IDs that addButtonRow resolves when it inflates each button.
     */
    private class ItemConfig(
        @StringRes val titleRes: Int,
        @DrawableRes val iconRes: Int,
        val action: () -> Unit
    )

    /**
     * Dismisses the menu first and then runs the action, which reads moreListener at that moment.
     */
    private class ItemClickListener(private val mMoreMenu: MoreMenu, private val mConfig: MoreMenu.ItemConfig) : View.OnClickListener {

        override fun onClick(view: View) {
            ClickAgent.onClick(view)
            mMoreMenu.dismiss()
            mConfig.action.invoke()
        }
    }

    /**
     * The OP_ values are distinct keys into itemConfigs, and they share numbers with the target
     * keys by coincidence only. For example, OP_COVER is 4, while target key 4 means the restore
     * list.
     */
    companion object {
        private const val TAG = "BottomMenuSheetDialog"

        private const val OP_RENAME = 1
        private const val OP_MOVE_TO = 2
        private const val OP_DUPLICATE = 3
        private const val OP_COVER = 4
        private const val OP_SHARE = 5
        private const val OP_ENCRYPT = 6
        private const val OP_QUICK_ACCESS = 7
        private const val OP_DELETE = 8
        private const val OP_RESTORE = 9
        private const val OP_DELETE_COMPLETELY = 10
        private const val OP_MULTISELECT = 11
    }
}
