/*
 * Shows the contents of one folder as a list or grid, backed by a FolderListPresenter that fetches
 * the items and calls back into the view methods here (showLoading, showItems, hideLoading and
 * others). onCreate must run before onViewCreated: it reads the folder id, origin and level from
 * the arguments and computes the grid span count that onViewCreated then uses to build the
 * adapter, layout manager, drag helper and slide-select helper. The top bar lives in a
 * TopBarViewModel shared with the activity, so every mode change rewrites its config. Three modes
 * change the UI: multi-select (home origin only), drag mode (checkboxes shown while items are
 * dragged) and the per-item more menu. The helper listener classes receive this fragment and call
 * its public functions and getters.
 */
package com.evtedor.app.list.folderlist

import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ObserverRegistry
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.contract.topbar.TopBarViewModel
import com.evtedor.app.contract.topbar.TopBarConfig
import com.evtedor.app.facade.empty.EmptyStateMediator
import com.evtedor.app.facade.empty.EmptyStateSource
import com.evtedor.app.facade.metadata.MetaDataHelper
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.base.BaseListFragment
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.drag.ListItemDragHelper
import com.evtedor.app.list.folderlist.presenter.FolderListPresenter
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.list.helper.ListAnalytics2
import com.evtedor.app.list.helper.ListFacadeHelper
import com.evtedor.app.list.helper.toggleDividerVisibility
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.list.template.create.BottomCreateFragment
import com.evtedor.app.list.template.create.CreateBottomSheetFragment
import com.evtedor.app.list.more.MoreMenu
import com.evtedor.app.list.more.MultiSelectMenu
import com.evtedor.app.list.selection.ItemSelectionController
import com.evtedor.app.list.selection.SelectableItem
import com.evtedor.app.list.selection.SlideSelectTouchListener
import com.evtedor.app.list.widgets.DragCancelButtonLayout
import com.evtedor.app.list.widgets.WrappedGridLayoutManager
import com.evtedor.app.list.widgets.WrappedLinearLayoutManager
import com.evtedor.app.list.widgets.autoAdjustSpace
import com.evtedor.app.list.widgets.fastScrollToTop
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardUtils
import com.evtedor.app.util.MainThread2
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.app.widgets.CustomToast
import com.evtedor.fragmentation.SwipeBackLayout

import kotlinx.android.synthetic.main.list_fragment_folder_list.*

import java.io.Serializable

/**
 * 文件夹 列表
 */
class FolderListFragment : BaseListFragment<FolderListView, FolderListPresenter>(), ObserverRegistry.Observer, FolderListView {

    /**
     * Null until onViewCreated builds it, so every use is null-safe; setRefreshing reattaches it
     * to the RecyclerView each time the layout manager is replaced.
     */
    private var mAdapter: FolderListAdapter? = null
    private var mDragCallback: FolderListAdapter.ItemActionListener? = null
    private var mSlideCallback: FolderListAdapter.ItemMoveListener? = null
    /**
     * Assigned in onViewCreated, so showItems and refreshDragList may only run after that point or
     * the lateinit access throws.
     */
    private lateinit var mEmptyStateSource: EmptyStateSource
    /**
     * Rebuilt each time showSortMode enters multi-select; exitDragMode shows it again when a drag
     * ends while multi-select is still on.
     */
    private var mMultiSelectMenu: MultiSelectMenu? = null
    /**
     * Only one more menu exists at a time: showMoreMenu dismisses the previous one before building
     * a new one, and a configuration change dismisses it.
     */
    private var mMoreMenu: MoreMenu? = null
    private var mDragHelper: ListItemDragHelper? = null
    //进入拖拽模式后右上角的取消主动
    private var mDragCancelTitle: CommonTitleBar.TitleBarActionGroup.CustomAction<DragCancelButtonLayout>? = null
    /**
     * Scoped to the activity rather than this fragment, so top-bar config, visibility and the
     * one-shot target folder id are shared with the other screens of that activity.
     */
    private lateinit var mMainPageViewModel: TopBarViewModel
    private var mSlideSelectHelper: SlideSelectTouchListener? = null

    /**
     * Nesting depth; onItemClick opens a child folder with mLevel + 1, and the create panels in
     * onEvent receive it.
     */
    private var mLevel = 0

    private var mTitle: String? = ""

    /**
     * "0" stands for the root folder: onCreate maps an empty id to it, and it selects
     * fetchFromRootDirectory over fetchListData and the home style of the title bar.
     */
    private var mFolderId = ""

    /**
     * Origin of the screen. "home" enables slide select, multi-select and the home menu types,
     * while "star_all", "star" and "search" hide the more button; child folders inherit the value.
     */
    private var mFrom = "home"

    // The helper listeners of this page read its state under these names.
    val adapter: FolderListAdapter? get() = mAdapter
    val from: String get() = mFrom
    val level: Int get() = mLevel
    val folderId: String get() = mFolderId
    val moreMenu: MoreMenu? get() = mMoreMenu
    val multiSelectMenu: MultiSelectMenu? get() = mMultiSelectMenu
    val mainPageViewModel: TopBarViewModel get() = mMainPageViewModel

    override fun createPresenter(): FolderListPresenter {
        // Builds the presenter with the facade value and the document metadata service that it
        // uses to load the folder contents.
        return FolderListPresenter(context, ListFacadeHelper.getFacadeValue(context), getService(
            DocMetaService::class.java))
    }

    /**
     * Runs before the view exists, so the shared view model, the arguments and the span count are
     * ready when onViewCreated needs them; activity!! throws if the fragment is not attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMainPageViewModel = ViewModelProviders.of(activity!!).get(TopBarViewModel::class.java)
        arguments?.let {
            mTitle = it.getString(KEY_TITLE)
            // getString falls back to "0" only when the key is missing or null; an id stored as ""
            // passes through here and is turned into "0" two lines below.
            mFolderId = it.getString(KEY_FOLDER_ID, "0")
            mFrom = it.getString(KEY_FROM, "home")
            mLevel = it.getInt(KEY_LEVEL, 0)
        }
        mFolderId = if (!TextUtils.isEmpty(mFolderId)) mFolderId else "0"
        ListAnalytics2.reportFolderOpen(getService(ReportService::class.java), mFrom)
        // Sets spanCount early so the first setRefreshing call in onViewCreated builds the grid
        // with the right column count.
        updateGridSpanCount(resources.configuration)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return attachSwipeLayer(inflater.inflate(R.layout.list_fragment_folder_list, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.i(TAG, "onViewCreated ")
        // If the user starts a swipe-back gesture while an item is being dragged, the drag is
        // cancelled so the page does not leave with drag mode still active.
        swipeBackLayout.addSwipeListener(object : SwipeBackLayout.SwipeListener {
            override fun onDragStateChange(state: Int) {
                if (state == SwipeBackLayout.STATE_SCROLLING && mDragHelper?.isDragging() == true) {
                    manualCancelDrag()
                }
            }

            override fun onEdgeTouch(edgeFlag: Int) {}

            override fun onDragScrolled(scrollPercent: Float) {}
        })
        // Clicks open (behind the folder-lock check), long presses select or show the more menu,
        // and a move after a long press starts the drag.
        mDragCallback = FolderItemActionListener(this)
        mSlideCallback = DragStateListener(this)
        // The list/grid choice is a stored setting under "listView" that defaults to "grid";
        // anything other than "grid" gives the linear list.
        val isGrid = TextUtils.equals("grid", AppSettingsManager().getValue("listView", "grid"))
        val pattern = SyncTimeFormat.getDateTimePattern(context!!)
        mAdapter = FolderListAdapter(pattern, getService(InfoProvideService::class.java), mFrom)
        // Despite its name, setRefreshing configures the layout manager, padding and decorations
        // and attaches the adapter.
        setRefreshing(isGrid)
        mAdapter?.itemListener = mDragCallback
        mAdapter?.moveListener = mSlideCallback
        mRvList.toggleDividerVisibility(mDivider)
        applyItemAnimator(true)
        val sortField = MetaDataHelper.getSortField()
        val isCustomSort = TextUtils.equals("customSort", sortField)
        // The cancel action is inflated only once per fragment instance, so a recreated view
        // reuses the same title-bar action.
        if (mDragCancelTitle == null) {
            mDragCancelTitle = CommonTitleBar.TitleBarActionGroup.CustomAction(View.inflate(context, R.layout.list_layout_titlebar_cancel_layout, null) as DragCancelButtonLayout)
        }
        // The drag helper is told the current layout and whether the sort field is "customSort";
        // hideEmpty updates the sort flag and setRefreshing updates the grid flag later.
        mDragHelper = ListItemDragHelper(context, mRvContainer, mRvList,
            mDragCancelTitle?.customView, isGrid, isCustomSort)
        mDragHelper?.setDragCallback(FolderListDragListener(this))
        mSlideSelectHelper = SlideSelectTouchListener(context!!,
            mAdapter as SelectableItem, FolderSlideSelectListener(this))
        mSlideSelectHelper?.setRecyclerView(mRvList)
        // Slide selection across items is enabled only when the page was opened from home.
        if (TextUtils.equals(mFrom, "home")) {
            //在首页 开启滑动选择事件
            mSlideSelectHelper?.setSlideEnabled(true)
        } else {
            mSlideSelectHelper?.setSlideEnabled(false)
        }
        mSpaceTop.autoAdjustSpace(viewLifecycleOwner, resources, mMainPageViewModel)
        // Bound to viewLifecycleOwner, so the empty-state observer stops when the view is
        // destroyed, not when the fragment is.
        mEmptyStateSource = EmptyStateMediator(context?.applicationContext, viewLifecycleOwner, mEmptyView, mRvList).emptyStateSource
        mEmptyStateSource.observe(viewLifecycleOwner, EmptyStateObserver<Any>(this))
        mSwipeRefreshLayout?.setOnRefreshListener(FolderRefreshListener(this))
        mSwipeRefreshLayout.setOnChildScrollUpCallback(FolderChildScrollChecker(this))
        // The root folder is fetched through its own presenter call; any other id loads that
        // folder's contents.
        if (TextUtils.equals(mFolderId, "0")) {
            presenter?.fetchFromRootDirectory()
        } else {
            presenter?.fetchListData(mFolderId)
        }
        // Registered here and unregistered in onDestroyView, so the registration follows the
        // view's lifetime.
        getService(ObserverRegistry::class.java).registerObserver(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getService(ObserverRegistry::class.java).unregisterObserver(this)
        // Closes the multi-select dialog so it does not outlive the destroyed view.
        if (mMultiSelectMenu?.isShowing == true) {
            mMultiSelectMenu?.dismiss()
        }
    }

    /**
     * Example: rotating to landscape while in grid mode dismisses any open more menu, sets
     * spanCount to 4 and rebuilds the grid layout manager with 4 columns.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mMoreMenu?.dismiss()
        updateGridSpanCount(newConfig)
        val isGrid = TextUtils.equals("grid", AppSettingsManager().getValue("listView", "grid"))
        setRefreshing(isGrid)
    }

    fun setItemAnimatorEnabled(enabled: Boolean) = applyItemAnimator(enabled)

    /**
     * Enabled means a fresh DefaultItemAnimator with change animations turned off, so item change
     * notifications rebind in place without the change animation; disabled removes all item
     * animations.
     */
    private fun applyItemAnimator(enabled: Boolean) {
        if (enabled) {
            mRvList?.itemAnimator = DefaultItemAnimator()
            (mRvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } else {
            mRvList?.itemAnimator = null
        }
    }

    /**
     * The root folder gets no back arrow and the homepage title size; any subfolder gets a back
     * arrow and the subpage size. The actions come from generateTitleGroup, so the bar must be
     * rebuilt after every mode change.
     */
    fun updateTitleBar() {
        val isHome = TextUtils.equals(mFolderId, "0")
        val titleBarActionGroup = generateTitleGroup()
        if (isHome) {
            val config = TopBarConfig(visibility = View.VISIBLE, showBackArrow = false, title = mTitle, titlePxSize = resources.getDimensionPixelSize(R.dimen.titlebar_left_title_homepage_text_size), actionList = titleBarActionGroup)
            mMainPageViewModel.setTopBarConfig(config)
        } else {
            val config = TopBarConfig(visibility = View.VISIBLE, showBackArrow = true, title = mTitle, titlePxSize = resources.getDimensionPixelSize(R.dimen.titlebar_left_title_subpage_text_size), actionList = titleBarActionGroup)
            mMainPageViewModel.setTopBarConfig(config)
        }
    }

    /**
     * In multi-select the group holds only the exit-multi-select text action in the bundled font;
     * otherwise it holds search plus, unless the page came from a starred or search screen, the
     * more button.
     */
    private fun generateTitleGroup(): CommonTitleBar.TitleBarActionGroup.TitleBarAction {
        val titleBarActionGroup = CommonTitleBar.TitleBarActionGroup.TitleBarAction()
        if (mAdapter?.isMultiSelect == true) {//多选状态下展示退出多选的按钮
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/SFProText-Medium.otf")
            val e = TitleBarClickListener(this,
                typeface,
                getText(R.string.MubuNative_List_ExitMultiSelect), R.color.base_color_b650, typeface)
            context?.resources?.getDimensionPixelSize(R.dimen.list_multi_select_exit_text_horizontal_padding)?.let { e.setHorizontalPadding(it) }
            titleBarActionGroup.add(e)
        } else {
            val searchAction = SearchClickListener(this, R.drawable.list_ic_title_bar_search)
            val moreAction = MoreMenuClickListener(this, R.drawable.base_ic_title_bar_more, "MORE")
            titleBarActionGroup.add(searchAction)
            if (!TextUtils.equals(mFrom, "star_all") && !TextUtils.equals(mFrom, "search") && !TextUtils.equals(mFrom, "star")) {
                //从星标、星标全部、搜索页面跳转来的，均不能展示更多按钮
                titleBarActionGroup.add(moreAction)
            }
        }
        return titleBarActionGroup
    }

    fun setSubpageTitle(title: String?) = showSubpageTitle(title)

    fun getDragCancelTitle() = mDragCancelTitle

    /**
     * Drag-mode title bar: only the cancel action and no back arrow. Without a given title it
     * shows the reorder-or-move text when the sort field is "customSort", and the move-to text
     * otherwise.
     */
    private fun showSubpageTitle(title: String? = null) {
        val titleBarActionGroup = CommonTitleBar.TitleBarActionGroup.TitleBarAction()
        titleBarActionGroup.add(mDragCancelTitle)
        val config = TopBarConfig(visibility = View.VISIBLE, showBackArrow = false, title = if (title != null) {
            title
        } else if (TextUtils.equals("customSort", MetaDataHelper.getSortField())) {
            getString(R.string.MubuNative_List_ReorderOrMoveTo)
        } else {
            getString(R.string.MubuNative_List_MoveTo)
        }, titlePxSize = resources.getDimensionPixelSize(R.dimen.titlebar_left_title_subpage_text_size), actionList = titleBarActionGroup)
        mMainPageViewModel.setTopBarConfig(config)
    }

    /**
     * Inverts the flag: a drop (dropped = true) calls exitDragMode(false), so an active
     * multi-select selection survives the drop.
     */
    fun handleExitDragMode(dropped: Boolean) = exitDragMode(!dropped)

    fun cancelDrag() = manualCancelDrag()

    /**
     * Hides the checkboxes first. If the drag was cancelled, or multi-select is off, it restores
     * pull-to-refresh and the top bar and clears the selection; otherwise it shows the
     * multi-select menu again so the selection can still be acted on. Either way it rebuilds the
     * title and refetches the folder. Example: a swipe-back cancel goes through manualCancelDrag
     * with false, so with multi-select on the menu comes back.
     */
    private fun exitDragMode(fromCancel: Boolean) {
        AppLogger.i(TAG, "exitDragMode")
        mAdapter?.isShowCheckbox = false
        if (fromCancel || (mAdapter != null && !mAdapter!!.isMultiSelect)) {
            mSwipeRefreshLayout.isEnabled = true
            mMainPageViewModel.setVisibility(0)
            presenter?.clearAllSelections()
        } else {
            mMultiSelectMenu?.show()
        }
        updateTitleBar()
        //取消后或弹出多选栏时，刷新列表
        presenter?.fetchListData(mFolderId)
    }

    /**
     * Returns early when the synthetic view lookup yields null, which happens when no view is
     * attached. The grid gets 9dp top and 80dp bottom padding, the list only 80dp bottom. The
     * adapter and the drag helper follow the new layout.
     */
    override fun setRefreshing(isGrid: Boolean) {
        if (mRvList == null) {
            AppLogger.e(TAG, "updateRecyclerViewConfig: illegal state mRvList is null")
            return
        }
        if (isGrid) {
            mRvList.setPadding(0, ScreenUtil.dp2px(9), 0, ScreenUtil.dp2px(80))
            mRvList.layoutManager = WrappedGridLayoutManager(context, spanCount)
            addGridDecoration()
            mAdapter?.isGridMode = true
        } else {
            mRvList.setPadding(0, 0, 0, ScreenUtil.dp2px(80))
            mRvList.layoutManager = WrappedLinearLayoutManager(context)
            clearItemDecorations()
            mAdapter?.isGridMode = false
        }
        mRvList.adapter = mAdapter
        mDragHelper?.setGrid(isGrid)
    }

    /**
     * Gives 4 columns in landscape and 2 in every other orientation.
     */
    private fun updateGridSpanCount(newConfig: Configuration) {
        AppLogger.i(TAG, "updateGridSpanCount newConfig:" + newConfig.orientation)
        spanCount = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
    }

    private fun addGridDecoration() {
        clearItemDecorations()
        mRvList.addItemDecoration(GridItemDecoration())
    }

    /**
     * Removes index 0 until none remain, so the list layout has no grid spacing and the grid holds
     * exactly one GridItemDecoration.
     */
    private fun clearItemDecorations() {
        while (mRvList.itemDecorationCount > 0) {
            mRvList.removeItemDecorationAt(0)
        }
    }

    override fun showLoading() {
        mSwipeRefreshLayout?.isRefreshing = true
    }

    /**
     * Enters multi-select only from home and only when it is not already on. It disables refresh,
     * hides the top bar, marks the adapter, redraws the items and opens a menu bound to the
     * presenter's selected items. Its dismiss listener undoes the mode, and its show listener
     * lifts the pressed item above the menu's height.
     */
    override fun showSortMode(position: Int?) {
        if (mAdapter?.isMultiSelect == false && TextUtils.equals(mFrom, "home")) {
            //仅在首页且当前不是多选模式下 可触发进入多选模式
            AppLogger.i(TAG, "enterMultiSelect")
            KeyboardUtils.vibrate(context, 3L, 5)
            mSwipeRefreshLayout.isEnabled = false
            mMainPageViewModel.setVisibility(8)
            mAdapter?.isMultiSelect = true
            mAdapter?.notifyItemsChanged(mAdapter?.itemCount ?: 0)
            mMainPageViewModel.setTitleBarVisibility(false)
            updateTitleBar()
            // With a null position no item view is passed to attachView.
            val itemVH = (if (position != null) mRvList.layoutManager?.findViewByPosition(position) else null)
            val builder = MultiSelectMenu.Builder(activity)
            builder.items = presenter?.getSelectedLiveData() ?: MutableLiveData()
            builder.serviceContext = serviceContext()
            mMultiSelectMenu = builder.setOnDismissListener(DialogInterface.OnDismissListener {
                if (isAdded) {
                    exitMultiSelect()
                    mAdapter?.attachView(itemVH)
                }
            }).setOnShowListener(DialogInterface.OnShowListener {
                val menuHeight = mMultiSelectMenu!!.getWindowHeight()
                mAdapter?.attachView(itemVH, false, menuHeight)
            }).build()
            // The dialog is created before it is shown, so getWindowHeight in the show listener
            // has a window to measure.
            mMultiSelectMenu!!.create()
            mMultiSelectMenu?.show()
        }
    }

    /**
     * Every finished load also ends multi-select, which only has an effect on home.
     */
    override fun hideLoading() {
        mSwipeRefreshLayout?.isRefreshing = false
        exitMultiSelect()
    }

    override fun showEmpty() = scrollToTop()

    /**
     * The guard makes repeat calls harmless: isMultiSelect becomes false before the menu is
     * dismissed, so when the dismiss listener calls back in, the guard fails and nothing runs
     * twice.
     */
    fun exitMultiSelect() {
        if (mAdapter?.isMultiSelect == true && TextUtils.equals(mFrom, "home")) {
            //仅在首页多选模式下 可触发退出多选模式
            AppLogger.i(TAG, "exitMultiSelect")
            presenter?.clearAllSelections()
            mSwipeRefreshLayout.isEnabled = true
            mMainPageViewModel.setVisibility(0)
            mMainPageViewModel.setTitleBarVisibility(true)
            mAdapter?.isMultiSelect = false
            mAdapter?.notifyItemsChanged(mAdapter?.itemCount ?: 0)
            updateTitleBar()
            if (mMultiSelectMenu?.isShowing == true) {
                mMultiSelectMenu?.dismiss()
            }
        }
    }

    override fun setListMode(mode: Int) {
        mAdapter?.refreshItem(mode)
    }

    fun scrollToTop() {
        mRvList?.let { it.fastScrollToTop() }
    }

    /**
     * Ignored while checkboxes are shown, so a presenter refresh cannot replace the list during a
     * drag; refreshDragList updates the list in that state. After 300ms it scrolls to a pending
     * target folder if the view still exists.
     */
    override fun showItems(items: List<BaseListItemBean>) {
        if (mAdapter?.isShowCheckbox == false) {
            AppLogger.i(TAG, "refreshUi ${items.size}")
            mSwipeRefreshLayout?.isRefreshing = false
            mEmptyStateSource?.updateCount(items.size)
            mAdapter?.updateData(items)
            MainThread2.postDelayed({
                //跟随目标文件夹的滚动
                if (view != null) {
                    scrollToTargetFolder()
                }
            }, 300L)
        }
    }

    override fun showTitle(title: String?) {
        // Shows the given text as an error toast.
        CustomToast.showErrorMessage(context, title)
    }

    /**
     * Re-reads the sort field so the drag helper's custom-sort flag matches the latest setting.
     */
    override fun hideEmpty() {
        val sortField = MetaDataHelper.getSortField()
        val isCustomSort = TextUtils.equals("customSort", sortField)
        // refresh dragHelper
        mDragHelper?.setCustomSort(isCustomSort)
    }

    /**
     * Does nothing when logged out. Anonymous users get BottomCreateFragment, other users
     * CreateBottomSheetFragment, and both receive the folder id and level. commitAllowingStateLoss
     * lets the transaction commit even after the state has been saved.
     */
    override fun onEvent() {
        if (isLogin()) {
            val infoProvideService = getService(InfoProvideService::class.java)
            val account = getService(AccountService::class.java).currentAccount!!
            if (AccountService.Account.isMubuAnonymUser(infoProvideService, account)) {
                //游客创建面板
                val bundle = Bundle()
                bundle.putString("folder_id_key", mFolderId)
                bundle.putInt("folder_level", mLevel)
                val fragment = BottomCreateFragment()
                fragment.arguments = bundle
                childFragmentManager.beginTransaction().add(fragment, "javaClass").commitAllowingStateLoss()
                return
            }
            //正常用户创建面板
            val bundle = Bundle()
            bundle.putString("folder_id_key", mFolderId)
            bundle.putInt("folder_level", mLevel)
            val fragment = CreateBottomSheetFragment()
            fragment.arguments = bundle
            childFragmentManager.beginTransaction().add(fragment, "javaClass").commitAllowingStateLoss()
        }
    }

    /**
     * Runs when the page becomes visible after its enter animation. It shows the top bar, rebuilds
     * the title, leaves a drag mode that is still active, refreshes home when opened from home and
     * publishes this folder as the current one.
     */
    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()
        if (activity != null) {
            mMainPageViewModel.setVisibility(0)
            updateTitleBar()
            if (mAdapter?.isShowCheckbox == true) {
                exitDragMode(false)
            }
            if (TextUtils.equals(mFrom, "home")) {
                mMainPageViewModel.refreshHome()
            }
            mMainPageViewModel.setCurrentFolderId(mFolderId)
        }
    }

    private fun manualCancelDrag() {
        AppLogger.i(TAG, "manualCancelDrag")
        // cancelDragAndDrop exists only from API 24; below that, only the UI state is reset.
        if (Build.VERSION.SDK_INT >= 24) {
            mRLDragContainer?.cancelDragAndDrop()
        }
        exitDragMode(false)
    }

    /**
     * The target id is one-shot: it is cleared even when the presenter cannot find the item.
     * Example: a target found at index 5 scrolls there, is highlighted, and the highlight is
     * removed 3000ms later.
     */
    private fun scrollToTargetFolder() {
        val targetFid = mMainPageViewModel.getTargetFolderId()
        if (targetFid != null) {
            val id = presenter?.indexOfItem(targetFid)
            if (id != null) {
                mRvList.scrollToPosition(id)
                presenter?.setItemHighlight(id, true)
                MainThread2.postDelayed({
                    presenter?.setItemHighlight(id, false)
                }, 3000L)
            }
            //一次性使用之后把id置空
            mMainPageViewModel.setTargetFolderId(null)
        }
    }

    /**
     * The update path used while drag mode blocks showItems; it still keeps the empty state in
     * sync.
     */
    fun refreshDragList(files: List<BaseListItemBean>) {
        AppLogger.i(TAG, "refreshDragList ${files.size}")
        mEmptyStateSource?.updateCount(files.size)
        mAdapter?.updateData(files)
    }

    fun startDragMode(view: View, position: Int) = enterDragMode(view, position)

    /**
     * Disables refresh and packs the presenter's id-to-type map for the items being moved into a
     * ClipData intent extra that the drop target can read. The drag start is posted on the item's
     * view; if that position has no laid-out view, nothing is posted.
     */
    private fun enterDragMode(view: View, position: Int) {
        AppLogger.i(TAG, "enterDragMode")
        mSwipeRefreshLayout.isEnabled = false
        presenter?.updateUnselectedItems()
        val intent = Intent()
        intent.putExtra("KEY_MOVE_SOURCE_FILES_ID_AND_TYPE", presenter?.buildTypeMap() as Serializable?)
        val clipData = ClipData.newIntent("KEY_MOVE_SOURCE_FILES_ID_AND_TYPE", intent)
        val itemView = mRvList.layoutManager?.findViewByPosition(position)
        itemView?.post(DragStartRunnable(this, itemView, clipData, view))
    }

    /**
     * Only for logged-in users. Example: a folder on a home page gives menu type 6, a document
     * elsewhere gives 2. The dismiss listener puts the item view back, and the show listener lifts
     * it by the sheet height. The action is reported as folder_more or doc_more.
     */
    fun showMoreMenu(view: View, bean: BaseListItemBean, from: String) {
        if (isLogin()) {
            // 菜单类型：首页与其他页面、文件夹与文档各不相同
            val type = if (TextUtils.equals(mFrom, "home")) {
                if (bean is FolderBean) 6 else 7
            } else {
                if (bean is FolderBean) 1 else 2
            }
            mMoreMenu?.dismiss()
            val builder = MoreMenu.Builder(activity)
                .setItemBean(bean)
                .setTargetItem(type)
            mMoreMenu = builder.setServiceContext(serviceContext())
                .setOnDismissListener(DialogInterface.OnDismissListener {
                    mAdapter?.attachView(view)
                })
                .setCallback(EmptyMoreMenuListener())
                .setOnShowListener(DialogInterface.OnShowListener {
                    mAdapter?.attachView(view, true, mMoreMenu?.getSheetHeight() ?: 0)
                }).build()
            mMoreMenu?.show()
            val analyticService = getService(ReportService::class.java)
            ListAnalytics.reportFileManagerExec(analyticService, if (bean is FolderBean) "folder_more" else "doc_more", from, mFrom)
        }
    }

    /**
     * A folder pushes a child page with the same origin and level + 1. Any other item opens
     * through the navigation service, with mode "trash" for deleted items and "normal" otherwise.
     */
    fun onItemClick(bean: BaseListItemBean) {
        if (bean is FolderBean) {
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, bean.name)
            bundle.putString(KEY_FOLDER_ID, bean.id)
            AppLogger.d(TAG, "onItemClick $bundle")
            startFragment(newInstance(bean.name, bean.id, mFrom, mLevel + 1))
            return
        }
        val bundle = Bundle()
        bundle.putString("id", bean.id)
        bundle.putString("mode", if (bean.getDeletedBoolean()) "trash" else "normal")
        bundle.putString("name", bean.name)
        bundle.putString("openSource", "list_page")
        getService(PageNavigationService::class.java).handleIntent(bundle)
    }

    companion object {

        private const val TAG = "FolderListFragment"

        private const val KEY_TITLE = "ARG_TITLE"

        private const val KEY_FOLDER_ID = "ARG_FOLDER_ID"

        private const val KEY_FROM = "folder_from"

        private const val KEY_LEVEL = "ARG_LEVEL"

        @JvmStatic
        fun newInstance(title: String, folderId: String, from: String): FolderListFragment {
            return newInstance(title, folderId, from, 0)
        }

        @JvmStatic
        fun newInstance(title: String, folderId: String, from: String, level: Int): FolderListFragment {
            val fragment = FolderListFragment()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_FOLDER_ID, folderId)
            args.putString(KEY_FROM, from)
            args.putInt(KEY_LEVEL, level)
            fragment.arguments = args
            return fragment
        }
    }
}
