/*
 * Shows the trash list for one folder level, configured by the title, folder id and depth passed
 * in its arguments. When the view is created it sets up the list adapter, the title bar with an
 * empty-trash action, the offline banner, empty-state tracking and pull-to-refresh. Only then does
 * it ask the presenter for the folder's contents, which come back through showEmpty, showItems and
 * showSubtitle. Tapping an item first passes a folder-lock check and then either pushes a nested
 * TrashFragment one level deeper or hands a bundle to the page navigation service. The
 * subscriptions from those checks are collected in one CompositeDisposable.
 */
package com.evtedor.app.list.trash.view

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.facade.document.PasswordGuard
import com.evtedor.app.facade.empty.EmptyStateMediator
import com.evtedor.app.facade.empty.EmptyStateSource
import com.evtedor.app.facade.empty.EmptyView
import com.evtedor.app.list.base.BaseListFragment
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.folderlist.FolderListAdapter
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.list.helper.ListAnalytics2
import com.evtedor.app.list.helper.toggleDividerVisibility
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.list.more.MoreMenu
import com.evtedor.app.list.trash.presenter.TrashPresenter
import com.evtedor.app.list.widgets.WrappedLinearLayoutManager
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.AlertDialog2
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.NoNetworkBanner
import com.evtedor.fragmentation.SwipeBackLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * 回收站列表
 */
public class TrashFragment : BaseListFragment<TrashView, TrashPresenter>(), TrashView {

    /**
     * Becomes the title bar's left text. It stays "" without arguments and is null if the bundle
     * lacks the key.
     */
    private var title: String? = ""
    /**
     * Assigned in onViewCreated, so a call to showItems before the view exists would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var emptyStateSource: EmptyStateSource
//    存放folderId
    private var folderId: String = ""
    /**
     * Stays null until onViewCreated, so the calls made through ?. do nothing before then.
     */
    private var folderAdapter: FolderListAdapter? = null
    private var itemListener: FolderListAdapter.ItemActionListener? = null

    // 进入几级目录
    private var level: Int = 0

    /**
     * Holds the lock-check subscription made on each item tap.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    public companion object {

        @JvmStatic
        public fun newInstance(title: String, folderId: String, level: Int): TrashFragment {
            // The bundle keys here must match the ones onCreate reads back.
            val trashFragment = TrashFragment()
            val bundle = Bundle()
            bundle.putString("ARG_TITLE", title)
            bundle.putString("ARG_FOLDER_ID", folderId)
            bundle.putInt("ARG_LEVEL", level)
            trashFragment.arguments = bundle
            return trashFragment
        }
    }

    override fun createPresenter(): TrashPresenter {
        // Needs an attached context because of the !!. It passes the localized untitled string to
        // the presenter.
        return TrashPresenter(context, context!!.resources.getString(
            R.string.MubuNative_List_Untitled))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            title = it.getString("ARG_TITLE")
            // The default "0" only covers a missing key. An explicit empty id gets through and is
            // handled on the next line.
            folderId = it.getString("ARG_FOLDER_ID", "0")
            level = it.getInt("ARG_LEVEL", 0)
        }
        folderId = if (TextUtils.isEmpty(folderId)) "0" else folderId
        ListAnalytics2.reportFolderOpen(getService(ReportService::class.java), "trash")
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return attachSwipeLayer(inflater.inflate(R.layout.list_fragment_trash, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeBackLayout.addSwipeListener(object : SwipeBackLayout.SwipeListener {
            override fun onDragScrolled(scrollPercent: Float) {}

            override fun onEdgeTouch(edgeFlag: Int) {}

            // On each drag state change, swipe-back is turned off for id "0" and on for anything
            // else. The root trash page cannot be swiped away, but nested levels opened by
            // openItem can.
            override fun onDragStateChange(state: Int) {
                //回收站根目录不可滑动
                if (TextUtils.equals(folderId, "0")) {
                    setSwipeBackEnabled(false)
                } else {
                    setSwipeBackEnabled(true)
                }
            }
        })

        itemListener = object : FolderListAdapter.ItemActionListener {

            override fun onItemClick(position: Int, item: BaseListItemBean) {
                ListAnalytics2.reportFileOpen(getService(ReportService::class.java), "trash", level, item)
                // The check emits a boolean and only true opens anything. A FolderBean opens a
                // nested trash page, and any other item goes to the editor. Errors are only
                // logged.
                PasswordGuard.checkFolderLock(
                    activity!!, item.getEncryptedBoolean(), item.folderId, serviceContext()
                )
                    .subscribe(Consumer {
                        if (it) {
                            if (item is FolderBean) {
                                openItem(item)
                            } else {
                                openEditor(item)
                            }
                        }
                    }, Consumer {
                        AppLogger.logInfo("TrashFragment", "encryptedCheck error: ", it)
                    })
                    .let { disposable ->
                        disposables.add(disposable)
                    }
            }

            // Checking an item has no effect on this page.
            override fun onItemCheck(position: Int, item: BaseListItemBean) {
            }

            override fun onMoreClick(view: View, position: Int, item: BaseListItemBean) {
                showMoreMenu(view, item, "click")
            }

            // Returning true consumes the long press, so no click follows it.
            override fun onItemLongClick(view: View, position: Int, item: BaseListItemBean): Boolean {
                showMoreMenu(view, item, "press")
                return true
            }
        }

        requireView().requireViewById<RecyclerView>(R.id.mRvList).layoutManager = WrappedLinearLayoutManager(context)
        folderAdapter = FolderListAdapter(SyncTimeFormat.getDateTimePattern(context!!), getService(InfoProvideService::class.java))
        requireView().requireViewById<RecyclerView>(R.id.mRvList).adapter = folderAdapter
        // The listener is in place before fetchFolderList at the end of this method can deliver
        // data.
        folderAdapter?.itemListener = itemListener
        requireView().requireViewById<RecyclerView>(R.id.mRvList).toggleDividerVisibility(
            requireView().requireViewById(R.id.mDivider))

        titleBarSetting()

        // services
        val connectionService = getService(ConnectionService::class.java)
        // The banner hides while the network is connected and shows otherwise. Null states are
        // ignored. Observing with viewLifecycleOwner ties the observer to this view's lifetime.
        connectionService.observeNetworkState().observe(viewLifecycleOwner, Observer { networkState ->
            networkState?.let {
                requireView().requireViewById<NoNetworkBanner>(R.id.mNoNetworkBanner).visibility =
                    if (it.isConnected()) View.GONE else View.VISIBLE
            }
        })

        // The mediator gets the empty view and the list. The counts it reacts to come from
        // showItems through updateCount.
        emptyStateSource =
            EmptyStateMediator(context?.applicationContext, viewLifecycleOwner,
                requireView().requireViewById<EmptyView>(R.id.mEmptyView),
                requireView().requireViewById<RecyclerView>(R.id.mRvList))
                .emptyStateSource

        // Pull-to-refresh is enabled only while the observed count() is nonzero.
        emptyStateSource.observe(viewLifecycleOwner, Observer {
            requireView().requireViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isEnabled =
                it.count() != 0
        })
        requireView().requireViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.also { layout ->
            layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    presenter?.let { presenter ->
                        presenter.refreshDataIfVisible()
                    }
                }
            })
        }

        // The initial load comes last so the adapter, emptyStateSource and listeners all exist
        // before showItems can be called.
        presenter?.fetchFolderList(folderId)
    }

    private fun titleBarSetting() {
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar)
            .setTitlePadding(
                requireContext().resources.getInteger(R.integer.ListTitleLeftPadding),
                requireContext().resources.getInteger(R.integer.ListTitleTopPadding),
                requireContext().resources.getInteger(R.integer.ListTitleBottomPadding)
            )
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftIconVisibility(
            View.VISIBLE)
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar)
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity?.onBackPressed()
                }
            })

        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftVisible(true)
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftTextSizePx(
            resources.getDimensionPixelSize(R.dimen.titlebar_left_title_subpage_text_size)
        )
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftText(title)

        // The empty-trash action starts hidden. showItems reveals it only when the list is not
        // empty.
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setRightVisible(false)
        val emptyTrashActionText = getText(R.string.MubuNative_List_EmptyTrash)
        // This is a color resource id handed to TextAction, not a resolved color value.
        val emptyTrashColor = R.color.base_color_b650
        val eventEmptyTrash = object :
            CommonTitleBar.TitleBarActionGroup.TextAction(emptyTrashActionText, emptyTrashColor) {
            // Opens the confirmation dialog and reports the click with an empty parameter map.
            override fun onEmptyTrashClick(view: View?) {
                showEmptyTrashDialog()
                getService(ReportService::class.java).report("client_mobile_emptybin_click", LinkedHashMap<String, Any>())
            }
        }
        eventEmptyTrash.applyTextStyle()
        eventEmptyTrash.setActionPadding(resources.getDimensionPixelOffset(R.dimen.space_kit_len_18))
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar)
            .addAction(eventEmptyTrash)
    }

    private fun showEmptyTrashDialog() {
        // Because the dialog is not cancelable, it closes only through its buttons. Only the right
        // button asks the presenter to clear the trash, and both buttons report which choice was
        // made.
        val dialogBuilder = AlertDialog2.AlertDialogBuilder(context)
            .setTitle(getText(R.string.MubuNative_List_EmptyTrash))
            .setLeftText(getText(R.string.MubuNative_List_Cancel))
            .setRightText(getText(R.string.MubuNative_List_Empty))
            .setMessage(getText(R.string.MubuNative_List_EmptyTrashHint))
            .setCancelable(false)
            .setLeftListener(object : AlertDialog2.OnMenuItemClickListener {
                override fun onMenuItemClick() {
                    ListAnalytics.reportEmptyBinDialog(getService(ReportService::class.java), "cancel")
                }
            })
            .setRightListener(object : AlertDialog2.OnMenuItemClickListener {
                override fun onMenuItemClick() {
                    ListAnalytics.reportEmptyBinDialog(getService(ReportService::class.java), "empty")
                    presenter?.clearTrashForever()
                }
            })
        val dialog = dialogBuilder.create()
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 显示加载状态
     */
    override fun showEmpty() {
        // Turns on the refresh spinner. showItems turns it off again.
        view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = true
    }

    /**
     * 显示列表项
     *
     * @param items 列表项
     */
    override fun showItems(items: List<BaseListItemBean>) {
        // Runs in this order: stop the spinner, publish the count, swap the data, toggle the
        // action. With 3 items the count is 3, refresh is enabled and empty-trash shows. With 0
        // items refresh is disabled and the action is hidden.
        view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = false
        emptyStateSource.updateCount(items.size)
        folderAdapter?.updateData(items)
        requireView().requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setRightVisible(items.isNotEmpty())
    }

    /**
     * 显示消息
     *
     * @param msg 消息
     */
    override fun showSubtitle(msg: String?) {
        // Every message from the presenter is shown as an error toast.
        CustomToast.showErrorMessage(context, msg)
    }

    private fun showMoreMenu(view: View, item: BaseListItemBean, source: String) {
        val moreMenu = MoreMenu.Builder(activity)
            .setTargetItem(4)
            .setItemBean(item)
            .setServiceContext(serviceContext())
            .setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    folderAdapter?.attachView(view)
                }
            })
            .build()
        // The sheet height is read before show() and passed to attachView together with true. On
        // dismissal, attachView is called again with the view alone.
        val height = moreMenu.getSheetHeight()
        folderAdapter?.attachView(view, true, height)
        moreMenu.show()
        // Reports "folder_more" or "doc_more", with the source "click" or "press" and the page
        // "trash".
        ListAnalytics.reportFileManagerExec(getService(ReportService::class.java),
            if (item is FolderBean) "folder_more" else "doc_more",
            source, "trash")
    }

    private fun openItem(bean: BaseListItemBean) {
        // This bundle only feeds the debug log. The new fragment gets its arguments from
        // newInstance.
        val bundle = Bundle()
        bundle.putString("ARG_TITLE", bean.name)
        bundle.putString("ARG_FOLDER_ID", bean.id)
        AppLogger.logDebug("TrashFragment", "onItemClick $bundle")
        // The depth grows by one, so a folder opened from the root at level 0 gets level 1, and
        // that value goes into the file-open analytics.
        startFragment(TrashFragment.newInstance(bean.name, bean.id, level + 1))
    }


    private fun openEditor(item: BaseListItemBean) {
        val bundle = Bundle()
        bundle.putString("id", item.id)
        // The mode is "trash" when the item's deleted flag is set and "normal" otherwise.
        bundle.putString("mode",
            if (item.getDeletedBoolean()) "trash" else "normal")
        bundle.putString("name", item.name)
        bundle.putString("openSource", "trash_page")
        // The id, mode, name and open source travel to the navigation service as plain bundle
        // strings.
        getService(PageNavigationService::class.java).handleIntent(bundle)
    }
}
