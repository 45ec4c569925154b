/*
 * Runs the search screen and shows the matching items in a vertical list. onViewCreated builds the
 * adapter, the search box, the empty state and the touch listeners, then reads the arguments. The
 * query stream from the search box goes to SearchPresenter, which calls back into showResult,
 * showEmpty or showMessage. Tapping an item first passes a folder-lock check, then opens a
 * FolderListFragment one level deeper or navigates to the document; the more button or a long
 * press opens a MoreMenu. The gesture listeners share the hasScrolled and swipeInProgress flags,
 * and child views are cached until the view is destroyed.
 */
package com.evtedor.app.list.search

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.contract.topbar.TopBarConfig
import com.evtedor.app.contract.topbar.TopBarViewModel
import com.evtedor.app.facade.document.PasswordGuard
import com.evtedor.app.facade.empty.EmptyStateMediator
import com.evtedor.app.facade.empty.EmptyStateSource
import com.evtedor.app.facade.empty.EmptyView
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.base.BaseListFragment
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.folderlist.FolderListAdapter
import com.evtedor.app.list.folderlist.FolderListFragment
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.list.helper.ListAnalytics2
import com.evtedor.app.list.helper.ListFacadeHelper
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.list.helper.SyncUtil
import com.evtedor.app.list.more.MoreMenu
import com.evtedor.app.list.search.presenter.SearchPresenter
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.skin.CommonSearchViewContainer
import com.evtedor.fragmentation.SwipeBackLayout
import io.reactivex.functions.Consumer
import java.util.Collections

/**
 * 搜索页面，展示搜索结果列表
 */
class SearchFragment : BaseListFragment<SearchView2, SearchPresenter>(), SearchView2 {

    /**
     * Created in initAdapter, which also attaches the item listener to it; stays null until then,
     * so every use goes through a safe call.
     */
    private var folderListAdapter: FolderListAdapter? = null
    /**
     * Assigned in initEmptyState; any presenter callback that reaches it before that step would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mEmptyStateSource: EmptyStateSource

    /**
     * Read from "key_level" with a default of 0. newInstance never puts that key, so it stays 0
     * unless the caller adds it. It is sent to analytics and incremented for nested folder
     * screens.
     */
    private var level: Int = 0

    /**
     * Holds the most recently built menu, so a configuration change can dismiss whichever one is
     * open.
     */
    private var moreMenu: MoreMenu? = null
    /**
     * Set once a swipe-up has closed the page, so later scroll events in the same gesture do not
     * pop again.
     */
    private var hasScrolled: Boolean = false
    /**
     * Kept current by SwipeBackListener; while true, ScrollListener ignores swipe-ups.
     */
    private var swipeInProgress: Boolean = false

    private var searchView: SearchView? = null
    private var fromTab: String = ""


    override fun createPresenter(): SearchPresenter {
        return SearchPresenter(
            getService(
                AppDependencies::class.java
            ),
            getService(
                ConnectionService::class.java
            ),
            getService(
                ReportService::class.java
            ),
            getService(AccountService::class.java),
            ListFacadeHelper.getFacadeValue(context)
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return attachSwipeLayer(
            inflater.inflate(
                R.layout.list_fragment_search, container, false
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read last, so fromTab and level still hold "" and 0 during the earlier
        // steps; none of those steps read them.
        initAdapter()
        initSearchView()
        initEmptyState()
        initListener()
        initBundle()
    }

    private fun initBundle() {
        arguments?.run {
            // The Elvis fallback keeps fromTab a non-null String for the Kotlin type.
            fromTab = getString("from_tab","") ?: ""
            level = getInt("key_level",0)
        }
        // Metadata sync runs only when a DocMetaService is available.
        getService(DocMetaService::class.java)?.let { SyncUtil.syncMeta(it) }

        // 上报
        ListAnalytics.reportFileManagerExec(getService(
            ReportService::class.java),"search","click",fromTab)
    }

    /**
     * shouldUpdate 为 true 时隐藏空状态后刷新列表，否则先按数量更新空状态再刷新列表
     */
    override fun showResult(docs: List<BaseListItemBean>, shouldUpdate: Boolean) {
        // Example: with shouldUpdate false and zero docs, the count of 0 goes to the empty-state
        // source before the list changes. With shouldUpdate true, the empty state is hidden even
        // if docs is empty.
        if (shouldUpdate) {
            showListData(docs)
        } else {
            mEmptyStateSource.updateCount(docs.size)
            folderListAdapter?.updateData(docs)
        }

    }

    /**
     * 展示搜索列表
     *
     * @param docs 搜索文档列表数据
     */
    private fun showListData(docs: List<BaseListItemBean>) {
        mEmptyStateSource.hideEmpty()
        folderListAdapter?.updateData(docs)
    }

    /**
     * The msg argument is not shown; the generic network-error string is used instead. The list is
     * then emptied through showListData, which also hides the empty view.
     */
    override fun showMessage(msg: String?) {
        CustomToast.showErrorMessage(
            context,
            getString(R.string.MubuNative_List_NetError)
        )
        showListData(Collections.emptyList())
    }

    override fun showEmpty() {
        mEmptyStateSource.showEmpty()
    }

    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()
        AppLogger.logWarning(TAG, "onSupportVisible()...")
        // Expanding the search box only after the enter animation ends opens the input field as
        // the page appears.
        searchView?.isIconified = false


        // The top bar lives in the activity-scoped TopBarViewModel, so it is configured and hidden
        // only while an activity is attached.
        if (activity != null) {
            val topBarViewModel =
                ViewModelProviders.of(requireActivity()).get(TopBarViewModel::class.java)
            topBarViewModel.setTopBarConfig(
                TopBarConfig(
                    false, View.GONE, false, null,
                    0, null
                )
            )
            topBarViewModel.setVisibility(View.GONE)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dismisses an open menu on rotation or other configuration changes.
        if (moreMenu != null) {
            moreMenu!!.dismiss()
        }
    }

    private fun initAdapter() {
        // The non-null assertion throws if the fragment is detached; it runs from onViewCreated,
        // where a context exists.
        val dateTimePattern = SyncTimeFormat.getDateTimePattern(context!!)
        folderListAdapter = FolderListAdapter(
            dateTimePattern,
            getService(
                InfoProvideService::class.java
            ))
        folderListAdapter?.isGridMode = false
        // Goes through findChildView, so this RecyclerView lookup is cached for initEmptyState and
        // setTouchListener.
        val rvList = findChildView(R.id.mRvList) as RecyclerView
        rvList.setHasFixedSize(true)
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = folderListAdapter

        // Both listener setups run after the adapter and RecyclerView are wired, because they look
        // up those objects.
        setItemListener()
        setTouchListener()
    }

    /**
     * 初始化 SearchView
     * 进入搜索时展示默认输入框
     */
    private fun initSearchView() {
        // The cast is to a non-null type, so it throws if the container view is missing.
        val searchContainer = view?.findViewById<View>(R.id.mSearchContainer) as CommonSearchViewContainer
        searchView = searchContainer.searchView
        searchView?.findViewById<View>(R.id.search_plate)?.setBackgroundColor(Color.TRANSPARENT)
        // Focus is cleared before pop so the search field gives up input before the fragment
        // leaves.
        searchContainer.cancelTextView.setOnClickListener {
            clearSearchFocus(
                this@SearchFragment
            )
            pop()
        }

        // The observable is built only when a presenter exists. That is why the non-null assertion
        // inside observable?.run cannot hit a null presenter.
        val observable = presenter?.let {
            SearchUtil.buildSimpleSearchObservable(
                searchView
            )

        }
        observable?.run {
            presenter!!.observeSearch(observable)
        }

    }

    /**
     * 初始化状态图类型
     */
    private fun initEmptyState() {
        (findChildView(R.id.mEmptyView) as EmptyView).setConfig(
            SearchEmptyStateHolder(context!!)
                .emptyState.invoke()
        )

        // The mediator ties the empty view and the list to the view lifecycle; its
        // emptyStateSource becomes mEmptyStateSource.
        val emptyMediator = EmptyStateMediator(
            this.context?.applicationContext,
            viewLifecycleOwner,
            findChildView(
                R.id.mEmptyView
            ) as EmptyView,
            findChildView(R.id.mRvList) as RecyclerView
        )
        mEmptyStateSource = emptyMediator.emptyStateSource
        mEmptyStateSource.setCallback( EmptyStateSource.DefaultCallback(context))
    }

    /**
     * 上滑手势与按下时清除焦点，并监听侧滑返回状态
     */
    private fun initListener() {
        // Scrolls on the root view feed ScrollListener through DetectorTouchListener, which also
        // clears focus on touch down.
        val detector = GestureDetector(context, ScrollListener(this))
        view?.setOnTouchListener(DetectorTouchListener(this, detector))
        getSwipeBackLayout().addSwipeListener(SwipeBackListener(this))
    }

    private fun setItemListener() {
        folderListAdapter?.itemListener =
            ItemListener(this)

    }

    private fun setTouchListener() {
        (findChildView(R.id.mRvList) as RecyclerView)
            .setOnTouchListener(ClearFocusTouchListener(this))
    }

    /**
     * 点击更多,显示更多操作面板
     */

    private fun showMoreMenu(
        fragment: SearchFragment, view: View,
        fileBean: BaseListItemBean, position: Int,
        from: String
    ) {

        // 目标类型：1 为文件夹，2 为文档
        fragment.moreMenu = MoreMenu.Builder(fragment.activity)
            .setItemBean(fileBean)
            .setServiceContext(fragment.serviceContext())
            .setTargetItem(if (fileBean is FolderBean) 1 else 2)
            .setCallback(MoreMenuListener(fragment,position))
            .setOnDismissListener(MoreMenuDismissListener(fragment, view))
            .build()

        // Offsets the focus by the sheet height minus the bottom bar height. For example, a 600 px
        // sheet with a 150 px bar gives 450. With no menu or no sheet height, the offset is 0.
        val adjustHeight = fragment.moreMenu?.getSheetHeight()?.let {
            it -
                    fragment.activity!!.resources
                        .getDimensionPixelSize(R.dimen.main_bottombar_height)
        } ?: 0

        // The focus state is applied before the menu shows; MoreMenuDismissListener resets it on
        // dismiss.
        fragment.folderListAdapter?.updateFocusState(view, true, adjustHeight)
        fragment.moreMenu?.show()
        // 上报
        ListAnalytics.reportFileManagerExec(fragment.getService(
            ReportService::class.java),if (fileBean is FolderBean) {"folder_more"} else {"doc_more"},
            from,"search")
    }

    /**
     * Like the other private helpers below, this takes the fragment explicitly. The nested
     * listener classes call it with the instance they hold.
     */
    private fun clearSearchFocus(fragment: SearchFragment) {
        fragment.searchView?.clearFocus()
    }

    companion object {
        private const val TAG = "SearchFragment"

        @JvmStatic
        fun newInstance(fromTab: String): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putString("from_tab",fromTab)
            fragment.arguments = args
            return fragment
        }
    }

    private fun getFolderListAdapter(fragment: SearchFragment): FolderListAdapter? {
        return fragment.folderListAdapter
    }

    private fun getLevel(fragment: SearchFragment): Int {
        return fragment.level
    }

    private fun markScrolled(fragment: SearchFragment) {
        fragment.hasScrolled = true
    }

    private fun getHasScrolled(fragment: SearchFragment): Boolean {
        return fragment.hasScrolled
    }

    private fun getSwipeInProgress(fragment: SearchFragment): Boolean {
        return fragment.swipeInProgress
    }

    /**
     * The bundle carries id, name, source and mode. Mode is "trash" when the item is marked
     * deleted, otherwise "normal". PageNavigationService does the routing.
     */
    private fun openItemDetail(fragment: SearchFragment, data: BaseListItemBean) {
        val args = Bundle()
        args.putString("id", data.id)
        args.putString("name", data.name)
        args.putString("openSource","search_page")
        args.putString("mode", if (data.getDeletedBoolean()) "trash" else "normal")
        fragment.getService(PageNavigationService::class.java)
            .handleIntent(args)
    }

    private fun getSearchView(fragment: SearchFragment): SearchView? {
        return fragment.searchView
    }

    /**
     * Clears search focus when an edge swipe starts and tracks whether a swipe-back drag is
     * active.
     */
    class SwipeBackListener(private val fragment: SearchFragment) : SwipeBackLayout.SwipeListener {
        override fun onEdgeTouch(edgeFlag: Int) {
            fragment.clearSearchFocus(fragment)
        }

        override fun onDragStateChange(state: Int) {
            // 记录是否处于侧滑返回的拖动过程中
            when (state) {
                // States 1 and 2 set the flag and states 0 and 3 clear it; any other value leaves
                // it unchanged.
                1, 2 -> fragment.swipeInProgress = true
                0, 3 -> fragment.swipeInProgress = false
                else -> {
                }
            }
        }

        override fun onDragScrolled(scrollPercent: Float) {}
    }

    class ScrollListener(private val fragment: SearchFragment) :
        GestureDetector.SimpleOnGestureListener() {
        override
        /**
         * GestureDetector passes the distance as previous minus current position, so a positive
         * distanceY means the finger moved up. With a 24 px slop, distanceY 30 and distanceX 5
         * qualify, while distanceY 20 falls through to super. A qualifying swipe with an empty
         * query closes the page once and keeps consuming later events.
         */
        fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float,
                     distanceY: Float): Boolean {
            if (distanceY > 0) {
                //手指向上滑动
                if (distanceY > ViewConfiguration.get(fragment.requireContext())
                        .scaledTouchSlop && Math.abs(distanceY) > Math.abs(
                        distanceX
                    ) && !fragment.getSwipeInProgress(fragment)
                ) {
                    val query = fragment.getSearchView(fragment)?.query
                    if (query.isNullOrEmpty()) {
                        if (!fragment.getHasScrolled(fragment)) {
                            fragment.clearSearchFocus(fragment)
                            fragment.pop()
                            fragment.markScrolled(fragment)
                        }
                        return true
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    class DetectorTouchListener(private val fragment: SearchFragment,
                                private val detector: GestureDetector) : View.OnTouchListener {
        override
        fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Every touch down clears search focus, whether or not the detector later reports a
            // scroll.
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                fragment.clearSearchFocus(fragment)
            }
            // Null events are not consumed; otherwise the detector's verdict decides.
            return event != null && detector.onTouchEvent(event)
        }
    }

    class ItemListener(
        private val fragment: SearchFragment
    ) : FolderListAdapter.ItemActionListener {

        /**
         * Receives the result of the folder-lock check. True opens the item, and false does
         * nothing.
         */
        class OpenItemConsumer(
            private val itemListener: ItemListener,
            private val data: BaseListItemBean
        ) : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                if (t) {
                    if (data is FolderBean) {
                        val folderListFragment = FolderListFragment.newInstance(
                            data.name, data.id,
                            "search", itemListener.fragment.getLevel(itemListener.fragment) + 1
                        )
                        // The nested folder screen gets this screen's level plus one and the
                        // source "search".
                        itemListener.fragment.startFragment(folderListFragment)
                    } else {
                        itemListener.fragment.openItemDetail(itemListener.fragment,data)
                    }
                }
            }

        }

        /**
         * Errors from the lock check are only logged, so a failed check leaves the item unopened.
         */
        object ErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                AppLogger.logInfo(
                    TAG,
                    "encryptedCheck error: ",
                    t
                )
            }

        }

        override fun onMoreClick(view: View, position: Int, data: BaseListItemBean) {
            fragment.showMoreMenu(fragment, view, data, position, "click")
        }

        /**
         * The open is reported before the lock check, so it is counted even if the check fails or
         * returns false.
         */
        override fun onItemClick(position: Int, data: BaseListItemBean) {

            // report doc open
            ListAnalytics2.reportFileOpen(fragment.getService(
                ReportService::class.java),"search",fragment.level,data)

            val disposable = PasswordGuard.checkFolderLock(
                fragment.activity!!,
                data.getEncryptedBoolean(), data.folderId,
                fragment.serviceContext()
            )
                .subscribe(
                    OpenItemConsumer(this, data),
                    ErrorConsumer
                )
            // The subscription is registered with addDisposable so it is tracked together with the
            // fragment's other subscriptions.
            fragment.addDisposable(disposable)

        }

        override fun onItemLongClick(
            view: View,
            position: Int,
            data: BaseListItemBean
        ): Boolean {
            // Shares the more-button path and differs only in the reported source, "press" instead
            // of "click".
            fragment.showMoreMenu(fragment, view, data, position, "press")
            return true
        }

        override fun onItemCheck(
            position: Int, data: BaseListItemBean
        ) {

        }
    }

    /**
     * Returns false so the RecyclerView still receives and handles the touch after focus is
     * cleared.
     */
    internal class ClearFocusTouchListener(private val fragment: SearchFragment) : View.OnTouchListener {
        override
        fun onTouch(v: View?, event: MotionEvent?): Boolean {
            fragment.clearSearchFocus(fragment)
            return false
        }
    }

    class MoreMenuListener(
        private val fragment: SearchFragment,
        private val position: Int
    ) : MoreMenu.ActionCallback {
        /**
         * Removes the row at the position captured when the menu was built.
         */
        override fun onAction() {
            fragment.getFolderListAdapter(
                fragment
            )?.removeItemAt(position)
        }
    }

    class MoreMenuDismissListener(
        private val fragment: SearchFragment, private val view: View)
        : DialogInterface.OnDismissListener {
        /**
         * Undoes the focus set in showMoreMenu on the same row view.
         */
        override fun onDismiss(dialog: DialogInterface) {
            fragment.getFolderListAdapter(
                fragment
            )?.resetFocusState(view)

        }
    }

    // 缓存已查找过的子 View
    private val viewCache  = HashMap<Int, View?>()

    /**
     * A cached null counts as a miss, so failed lookups are retried. Before the view exists, the
     * method returns null without caching anything.
     */
    override fun findChildView(viewId: Int): View? {
        var mCachedView = viewCache[viewId]
        if (mCachedView == null) {
            if (getView() == null) {
                return null
            }
            mCachedView = getView()?.findViewById<View>(viewId)
            viewCache[viewId] = mCachedView
        }
        return mCachedView
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the view is torn down, so a recreated view hierarchy is never
        // served old child views.
        clearViewCache()

    }
}
