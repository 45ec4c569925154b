/*
 * Sets up one RecyclerView in onViewCreated with three click paths: rows and starred header items
 * both open through openItem and long-press into showMoreMenu, and the header's "All" starts
 * StarListFragment. The presenter answers through the ListContentView methods, each of which stops
 * the refresh spinner before touching the adapter. The adapter field stays null until the view
 * exists, so every use goes through ?.; views are looked up again each time since none is kept in
 * a field.
 */
package com.evtedor.app.list.shortcut2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.base.BaseListFragment
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.folderlist.EmptyMoreMenuListener
import com.evtedor.app.list.folderlist.FolderListAdapter
import com.evtedor.app.list.folderlist.FolderListFragment
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.list.more.MoreMenu
import com.evtedor.app.list.shortcut.ShortcutPresenter
import com.evtedor.app.list.star.StarListFragment
import com.evtedor.app.list.widgets.WrappedGridLayoutManager

/**
 * The shortcut tab (ListPageFragment): the starred items in a header strip above the recently edited
 * documents, both from ShortcutPresenter. Pull to refresh syncs and reloads; items open as in the folder list.
 */
class ShortcutFragment : BaseListFragment<ListContentView, ShortcutPresenter>(), ListContentView {

    private var adapter: ShortCutListAdapter? = null

    /**
     * requireContext throws if the fragment is not yet attached, so the presenter must be created
     * after attachment.
     */
    override fun createPresenter(): ShortcutPresenter =
        ShortcutPresenter(context, requireContext().getString(R.string.MubuNative_List_Untitled))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.list_fragment_shortcut, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listAdapter = ShortCutListAdapter(SyncTimeFormat.getDateTimePattern(requireContext()),
            getService(InfoProvideService::class.java))
        listAdapter.setItemListener(object : FolderListAdapter.ItemActionListener {
            // The more button and a long press open the same menu, anchored on the tapped view so
            // the adapter can mark its focus state.
            override fun onMoreClick(clickView: View, index: Int, bean: BaseListItemBean) = showMoreMenu(clickView, bean)

            override fun onItemCheck(index: Int, bean: BaseListItemBean) {}

            override fun onItemClick(index: Int, bean: BaseListItemBean) = openItem(bean)

            override fun onItemLongClick(clickView: View, index: Int, bean: BaseListItemBean): Boolean {
                showMoreMenu(clickView, bean)
                return true
            }
        })
        listAdapter.setStarListener(object : StarHeaderListAdapter.ItemClickListener {
            override fun onItemClick(position: Int, dataList: BaseListItemBean) = openItem(dataList)

            override fun onItemLongClick(position: Int, dataList: BaseListItemBean): Boolean {
                // Header items give no anchor view, so the menu's focus calls get null.
                showMoreMenu(null, dataList)
                return true
            }
        })
        // "All" (shown from five starred items on) opens the full starred list.
        listAdapter.setHeaderClickListener(View.OnClickListener { startFragment(StarListFragment()) })
        adapter = listAdapter
        val list = view.requireViewById<RecyclerView>(R.id.mRvList)
        // The grid manager comes first, so the adapter gives the header the whole row.
        list.layoutManager = WrappedGridLayoutManager(context, 1)
        list.adapter = listAdapter
        view.requireViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
            .setOnRefreshListener { presenter?.refreshDataIfVisible() }
        // The first load starts only after the adapter is attached, so its results have somewhere
        // to go.
        presenter?.loadShortcutList()
    }

    override fun showItemsDiff(oldItems: List<BaseListItemBean>, newItems: List<BaseListItemBean>) {
        // The spinner stops even when adapter is still null.
        setRefreshing(false)
        adapter?.updateData(oldItems, newItems)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // After the view is destroyed, view is null and this does nothing.
        view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = refreshing
    }

    /** A failed load empties both lists: the header then shows its empty view. */
    override fun showEmptyView() {
        setRefreshing(false)
        adapter?.updateData(emptyList(), emptyList())
    }

    override fun hideEmptyView() {
        view?.findViewById<RecyclerView>(R.id.mRvList)?.scrollToPosition(0)
    }

    override fun onLoadFinished() = setRefreshing(false)

    private fun openItem(bean: BaseListItemBean) {
        // Folders open as a FolderListFragment inside the list's own navigation, tagged
        // "shortcut"; everything else goes to PageNavigationService in a bundle.
        if (bean is FolderBean) {
            startFragment(FolderListFragment.newInstance(bean.name, bean.id, "shortcut", 1))
            return
        }
        val bundle = Bundle()
        bundle.putString("id", bean.id)
        // A deleted item opens in trash mode, any other in normal mode.
        bundle.putString("mode", if (bean.getDeletedBoolean()) "trash" else "normal")
        bundle.putString("name", bean.name)
        bundle.putString("openSource", "shortcut_page")
        getService(PageNavigationService::class.java).handleIntent(bundle)
    }

    private fun showMoreMenu(view: View?, bean: BaseListItemBean) {
        // menu is declared before it is built so the show listener's lambda can read it; show runs
        // only after the assignment, so by then the lambda sees the built menu, with 0 as the
        // fallback height.
        var menu: MoreMenu? = null
        menu = MoreMenu.Builder(activity)
            .setItemBean(bean)
            .setTargetItem(if (bean is FolderBean) 1 else 2)
            .setServiceContext(serviceContext())
            .setCallback(EmptyMoreMenuListener())
            .setOnDismissListener(DialogInterface.OnDismissListener { adapter?.resetFocusState(view) })
            .setOnShowListener(DialogInterface.OnShowListener {
                adapter?.updateFocusState(view, true, menu?.getSheetHeight() ?: 0)
            }).build()
        menu.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ShortcutFragment = ShortcutFragment()
    }
}
