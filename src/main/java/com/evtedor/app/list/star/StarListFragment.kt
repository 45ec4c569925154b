/*
 * Shows a list of saved items in a RecyclerView and turns taps on them into navigation.
 * StarListPresenter pushes items through showStarList into a FolderListAdapter that is built in
 * onViewCreated. When the enter animation ends, the fragment configures the activity's shared top
 * bar with a title and a search button. A tap reports an analytics event, runs a folder-lock
 * check, and then opens either a nested FolderListFragment or a document through
 * PageNavigationService. A long press or the more button opens a MoreMenu that highlights the
 * pressed row until the menu is dismissed. Every method begins with a MossProxy guard: when the
 * guard returns true, the paired call runs in place of the body and the method returns.
 */
package com.evtedor.app.list.star

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.contract.topbar.TopBarConfig
import com.evtedor.app.contract.topbar.TopBarViewModel
import com.evtedor.app.facade.document.PasswordGuard
import com.evtedor.app.list.R
import com.evtedor.app.list.base.BaseListFragment
import com.evtedor.app.list.beans.FolderBean
import com.evtedor.app.list.folderlist.FolderListAdapter
import com.evtedor.app.list.folderlist.FolderListFragment
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.list.helper.ListAnalytics2
import com.evtedor.app.list.helper.ListFacadeHelper
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.list.helper.toggleDividerVisibility
import com.evtedor.app.list.home.star.presenter.StarListPresenter
import com.evtedor.app.list.more.MoreMenu
import com.evtedor.app.list.search.SearchFragment
import com.evtedor.app.list.widgets.WrappedLinearLayoutManager
import com.evtedor.app.list.widgets.autoAdjustSpace
import com.evtedor.app.list.widgets.fastScrollToTop
import com.evtedor.app.util.AppLogger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * The nested listener, consumer and action classes hold a reference to this fragment and reach its
 * private members (showMoreMenu, openFolder, openDocument, level, folderListAdapter) directly, so
 * renaming or changing those members affects them too.
 */
class StarListFragment : BaseListFragment<StarListView, StarListPresenter>(), StarListView {

    /**
     * Without diversion, the presenter is built from the facade value that ListFacadeHelper
     * resolves from the current context.
     */
    override fun createPresenter(): StarListPresenter = if (MossProxy.iS(arrayOf(), this, sMossHandle, false, 3747,
            arrayOf(), StarListPresenter::class.java)) {
        MossProxy.aD(arrayOf(), this, sMossHandle, false, 3747,
            arrayOf(), StarListPresenter::class.java) as StarListPresenter
    } else {
        StarListPresenter(ListFacadeHelper.getFacadeValue(context))
    }

    /**
     * Stays null until onViewCreated builds it, so calls that arrive earlier (showStarList,
     * attachView from the menu) are skipped by the safe calls.
     */
    private var folderListAdapter: FolderListAdapter? = null
    /**
     * Kept so a configuration change can dismiss the open menu; each showMoreMenu call replaces it
     * with a new instance.
     */
    private var moreMenu: MoreMenu? = null
    /**
     * Set in onCreate from the activity-scoped provider, so it must be assigned before
     * onViewCreated passes it to autoAdjustSpace.
     */
    private lateinit var mMainPageViewModel: TopBarViewModel
    private val disposables = CompositeDisposable()
    /**
     * Depth passed to analytics and to child folders; openFolder sends level + 1, so from 0 the
     * first opened folder gets level 1.
     */
    private var level: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        if (MossProxy.iS(arrayOf(savedInstanceState), this, sMossHandle, false, 3743,
                arrayOf(Bundle::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(savedInstanceState), this, sMossHandle, false, 3743,
                arrayOf(Bundle::class.java), Void.TYPE)
            return
        }
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached at this point.
        mMainPageViewModel =
            ViewModelProviders.of(activity!!).get(TopBarViewModel::class.java)
    }

    /**
     * Replaces the adapter's data with the presenter's list; if the view has not been created yet,
     * the adapter is null and the list is dropped.
     */
    override fun showStarList(list: List<BaseListItemBean>) {
        if (MossProxy.iS(arrayOf<Any>(list), this, sMossHandle, false, 3744,
                arrayOf<Class<*>>(List::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(list), this, sMossHandle, false, 3744,
                arrayOf<Class<*>>(List::class.java), Void.TYPE)
            return
        }
        folderListAdapter?.updateData(list)
    }

    override fun clearStarList() {
        if (MossProxy.iS(arrayOf(), this, sMossHandle, false, 3746,
                arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, sMossHandle, false, 3746,
                arrayOf(), Void.TYPE)
            return
        }
        // Only scrolls the RecyclerView back to the top; the adapter's data is not changed here,
        // and nothing happens if the view is gone.
        view?.findViewById<RecyclerView>(R.id.mRvStarList)?.fastScrollToTop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (MossProxy.iS(arrayOf(inflater, container, savedInstanceState), this, sMossHandle, false, 3749,
                arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)) {
            return MossProxy.aD(arrayOf(inflater, container, savedInstanceState), this, sMossHandle, false, 3749,
                arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java) as View?
        }
        // The inflated layout is not attached to the container yet; attachSwipeLayer wraps it, and
        // the result is what becomes the fragment's view.
        return attachSwipeLayer(inflater.inflate(R.layout.list_fragment_star_list, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (MossProxy.iS(arrayOf(view, savedInstanceState), this, sMossHandle, false, 3750,
                arrayOf(View::class.java, Bundle::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(view, savedInstanceState), this, sMossHandle, false, 3750,
                arrayOf(View::class.java, Bundle::class.java), Void.TYPE)
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // This second guard covers only the adapter and RecyclerView setup; the space adjustment
        // and the presenter refresh below run in both branches.
        if (MossProxy.iS(arrayOf(), this, sMossHandle, false, 3751,
                arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, sMossHandle, false, 3751,
                arrayOf(), Void.TYPE)
        } else {
            folderListAdapter = FolderListAdapter(
                SyncTimeFormat.getDateTimePattern(context!!),
                getService(InfoProvideService::class.java)
            ).apply {
                // The listener gets this fragment so that row events can call back into its
                // private actions.
                itemListener = ItemListener(this@StarListFragment)
            }
            // Links the list to the mDivider view through toggleDividerVisibility; requireViewById
            // throws if either id is missing from the layout.
            requireView().requireViewById<RecyclerView>(R.id.mRvStarList).toggleDividerVisibility(
                requireView().requireViewById(R.id.mDivider)
            )
            requireView().requireViewById<RecyclerView>(R.id.mRvStarList).run {
                layoutManager = WrappedLinearLayoutManager(this@StarListFragment.context)
                adapter = folderListAdapter
            }
        }
        // Sizes the top spacer from the shared top-bar view model, which is why mMainPageViewModel
        // must already be set. The presenter refresh that follows is skipped if the presenter is
        // null.
        requireView().requireViewById<Space>(R.id.mSpaceTop).autoAdjustSpace(this, resources, mMainPageViewModel)
        (presenter as StarListPresenter?)?.refreshDataIfVisible()
    }

    override fun onEnterAnimationEnd() {
        if (MossProxy.iS(arrayOf(), this, sMossHandle, false, 3755,
                arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, sMossHandle, false, 3755,
                arrayOf(), Void.TYPE)
            return
        }
        super.onEnterAnimationEnd()
        // A second guard after super, so a diversion here still keeps the base-class animation
        // handling.
        if (MossProxy.iS(arrayOf(), this, sMossHandle, false, 3756,
                arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, sMossHandle, false, 3756,
                arrayOf(), Void.TYPE)
            return
        }
        // Gets the same activity-scoped TopBarViewModel as onCreate. It is skipped if the fragment
        // is no longer attached.
        activity?.let {
            ViewModelProviders.of(it).get(TopBarViewModel::class.java).apply {
                setVisibility(View.GONE)
                // The bar is hidden first and then given a config with the quick-access title, the
                // subpage title text size and a single search action.
                setTopBarConfig(
                    TopBarConfig(
                        false, 0, true,
                        getString(R.string.MubuNative_List_QuickAccess),
                        resources.getDimensionPixelSize(R.dimen.titlebar_left_title_subpage_text_size),
                        CommonTitleBar.TitleBarActionGroup.TitleBarAction().apply {
                            add(
                                SearchButtonItem(
                                    R.drawable.list_ic_title_bar_search,
                                    this@StarListFragment
                                )
                            )
                        }
                        )
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (MossProxy.iS(arrayOf(newConfig), this, sMossHandle, false, 3757,
                arrayOf(Configuration::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(newConfig), this, sMossHandle, false, 3757,
                arrayOf(Configuration::class.java), Void.TYPE)
            return
        }
        super.onConfigurationChanged(newConfig)
        // Dismisses the menu on rotation or other configuration changes so it is not left anchored
        // to an outdated layout; this does nothing if no menu was ever shown.
        moreMenu?.dismiss()
    }

    /**
     * 以下为action响应回调
     */
    private fun showMoreMenu(anchor: View, dataBean: BaseListItemBean) {
        if (MossProxy.iS(arrayOf(anchor, dataBean), this, sMossHandle, false, 3752,
                arrayOf(View::class.java, BaseListItemBean::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(anchor, dataBean), this, sMossHandle, false, 3752,
                arrayOf(View::class.java, BaseListItemBean::class.java), Void.TYPE)
            return
        }
        // The target kind is chosen by type: a FolderBean gives 1 and any other bean gives 2. The
        // dismiss listener keeps the anchor so the highlight can be undone later.
        moreMenu = MoreMenu.Builder(activity)
            .setItemBean(dataBean)
            .setTargetItem(if (dataBean is FolderBean) 1 else 2)
            .setServiceContext(serviceContext())
            .setOnDismissListener(DismissListener(this, anchor))
            .build()
        // 用来高亮RecyclerView中的Anchor View
        val yOffset = moreMenu?.getSheetHeight()?.let { it - activity!!.resources.getDimensionPixelSize(R.dimen.main_bottombar_height) }
            ?: 0
        // The offset is the sheet height minus the bottom bar height, for example 600px − 150px =
        // 450px. It falls back to 0 when there is no menu or no sheet height; the highlight is
        // applied before the menu is shown.
        folderListAdapter?.attachView(anchor, true, yOffset)
        moreMenu?.show()
    }

    /**
     * 打开文件夹
     */
    private fun openFolder(bean: BaseListItemBean) {
        if (MossProxy.iS(arrayOf(bean), this, sMossHandle, false, 3753,
                arrayOf(BaseListItemBean::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(bean), this, sMossHandle, false, 3753,
                arrayOf(BaseListItemBean::class.java), Void.TYPE)
            return
        }
        // Pushes a folder page named after the bean, tagged with the source "star_all", one level
        // deeper than this fragment.
        startFragment(
            FolderListFragment.newInstance(bean.name, folderId = bean.id, from = "star_all", level = level + 1)
        )
    }

    //点击星标文档，打开文档
    private fun openDocument(bean: BaseListItemBean) {
        if (MossProxy.iS(arrayOf(bean), this, sMossHandle, false, 3754,
                arrayOf(BaseListItemBean::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(bean), this, sMossHandle, false, 3754,
                arrayOf(BaseListItemBean::class.java), Void.TYPE)
            return
        }
        // Packs the document's id, name and source page into a Bundle and hands it to the
        // navigation service, which decides how to open it.
        Bundle().run {
            putString("id", bean.id)
            // Deleted documents are opened in "trash" mode and all others in "normal" mode.
            putString("mode", if (bean.getDeletedBoolean()) "trash" else "normal")
            putString("name", bean.name)
            putString("openSource", "star_list_page")
            getService(PageNavigationService::class.java).handleIntent(this)
        }
    }

    override fun onDestroyView() {
        if (MossProxy.iS(arrayOf(), this, sMossHandle, false, 3764,
                arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, sMossHandle, false, 3764,
                arrayOf(), Void.TYPE)
            return
        }
        super.onDestroyView()
    }

    /**
     * A title-bar action whose click opens the search page scoped to "star", using a custom enter
     * animation on top of this fragment.
     */
    class SearchButtonItem(icon: Int, private val fragment: StarListFragment) : CommonTitleBar.TitleBarActionGroup.ResourceAction(icon) {
        companion object {
            @JvmField
            var mossHandle: IMoss? = null
        }

        override fun onClick(v: View?) {
            if (MossProxy.iS(arrayOf(v), this, mossHandle, false, 3776,
                    arrayOf(View::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(v), this, mossHandle, false, 3776,
                    arrayOf(View::class.java), Void.TYPE)
                return
            }
            // Goes through extraTransaction so that the custom animation applies only to this
            // single transition.
            fragment.extraTransaction().setCustomAnimation(R.anim.v_fragment_enter).startFragment(SearchFragment.newInstance("star"))
        }
    }

    /**
     * Adapter callback object that turns row events into fragment actions; the fragment is public
     * so that OpenItemConsumer can reach it.
     */
    class ItemListener(val fragment: StarListFragment) : FolderListAdapter.ItemActionListener {

        companion object {
            @JvmField
            var mossHandle: IMoss? = null
        }

        override fun onMoreClick(selectedView: View, position: Int, itemModel: BaseListItemBean) {
            if (MossProxy.iS(arrayOf(selectedView, position, itemModel), this, mossHandle, false, 3767,
                    arrayOf(View::class.java, Int::class.javaPrimitiveType, BaseListItemBean::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(selectedView, position, itemModel), this, mossHandle, false, 3767,
                    arrayOf(View::class.java, Int::class.javaPrimitiveType, BaseListItemBean::class.java), Void.TYPE)
                return
            }
            // The more button and a long press share the same menu path.
            fragment.showMoreMenu(selectedView, itemModel)
        }

        override fun onItemClick(position: Int, itemModel: BaseListItemBean) {
            if (MossProxy.iS(arrayOf(position, itemModel), this, mossHandle, false, 3768,
                    arrayOf(Int::class.javaPrimitiveType, BaseListItemBean::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(position, itemModel), this, mossHandle, false, 3768,
                    arrayOf(Int::class.javaPrimitiveType, BaseListItemBean::class.java), Void.TYPE)
                return
            }
            // The open event is reported before the lock check, so it is recorded even when the
            // check later refuses or fails.
            fragment.getService(ReportService::class.java).apply {
                ListAnalytics2.reportFileOpen(this, "star_all", fragment.level,
                    itemModel)
            }
            // 启用加密文件检测
            PasswordGuard.checkFolderLock(fragment.activity!!,
                itemModel.getEncryptedBoolean(), itemModel.folderId, fragment.serviceContext())
                .subscribe(OpenItemConsumer(this, itemModel), ErrorLogConsumer).apply {
                    // checkFolderLock emits a Boolean to OpenItemConsumer, and errors go to
                    // ErrorLogConsumer. The subscription is handed to the fragment's
                    // addDisposable, and activity!! throws if the fragment is detached when the
                    // row is tapped.
                    fragment.addDisposable(this)
                }
        }

        override fun onItemLongClick(selectedView: View, position: Int, itemModel: BaseListItemBean): Boolean {
            if (MossProxy.iS(arrayOf(selectedView, position, itemModel), this, mossHandle, false, 3769,
                    arrayOf(View::class.java, Int::class.javaPrimitiveType, BaseListItemBean::class.java), Boolean::class.java)) {
                return MossProxy.aD(arrayOf(selectedView, position, itemModel), this, mossHandle, false, 3769,
                    arrayOf(View::class.java, Int::class.javaPrimitiveType, BaseListItemBean::class.java), Boolean::class.java) as Boolean
            }
            fragment.showMoreMenu(selectedView, itemModel)
            // Returning true marks the long press as consumed.
            return true
        }

        override fun onItemCheck(position: Int, itemModel: BaseListItemBean) {
            if (MossProxy.iS(arrayOf(position, itemModel), this, mossHandle, false, 3770,
                    arrayOf(Int::class.javaPrimitiveType, BaseListItemBean::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(position, itemModel), this, mossHandle, false, 3770,
                    arrayOf(Int::class.javaPrimitiveType, BaseListItemBean::class.java), Void.TYPE)
                return
            }
        }

    }

    /**
     * Restores the anchor row when the menu closes by calling attachView with only the view, which
     * undoes the highlight set in showMoreMenu.
     */
    class DismissListener(private val fragment: StarListFragment, private val anchor: View?) : DialogInterface.OnDismissListener {
        companion object {
            @JvmField
            var mossHandle: IMoss? = null
        }

        override fun onDismiss(dialog: DialogInterface?) {
            if (MossProxy.iS(arrayOf(dialog), this, mossHandle, false, 3775,
                    arrayOf(DialogInterface::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(dialog), this, mossHandle, false, 3775,
                    arrayOf(DialogInterface::class.java), Void.TYPE)
                return
            }
            // Safe call: if the adapter is null, nothing is restored.
            fragment.folderListAdapter?.attachView(anchor)
        }
    }


    /**
     * A single shared object, because it keeps no per-call state; lock-check errors are only
     * logged at info level, and the tap then ends with nothing opened.
     */
    object ErrorLogConsumer : Consumer<Throwable> {
        @JvmField
        var mossHandle: IMoss? = null
        override fun accept(t: Throwable) {
            if (MossProxy.iS(arrayOf(t), this, mossHandle, false, 3774,
                    arrayOf(Throwable::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(t), this, mossHandle, false, 3774,
                    arrayOf(Throwable::class.java), Void.TYPE)
                return
            }
            AppLogger.logInfo("StarListFragment", "encryptedCheck error: ", t)
        }
    }

    /**
     * Receives the lock-check result for one tapped item and reaches the fragment through the item
     * listener.
     */
    class OpenItemConsumer(private val itemListener: ItemListener, private val item: BaseListItemBean) : Consumer<Boolean> {
        companion object {
            @JvmField
            var mossHandle: IMoss? = null
        }

        override fun accept(canOpen: Boolean) {
            if (MossProxy.iS(arrayOf(canOpen), this, mossHandle, false, 3772,
                    arrayOf(Boolean::class.javaObjectType), Void.TYPE)) {
                MossProxy.aD(arrayOf(canOpen), this, mossHandle, false, 3772,
                    arrayOf(Boolean::class.javaObjectType), Void.TYPE)
                return
            }
            // A false result opens nothing; a true result sends folders to openFolder and every
            // other bean to openDocument.
            if (canOpen) {
                if (item is FolderBean) {
                    itemListener.fragment.openFolder(item)
                } else {
                    // 打开文档
                    itemListener.fragment.openDocument(item)
                }
            }
        }

    }
    /**
     * The handle passed to every guard in the fragment itself; each nested class has its own
     * mossHandle field.
     */
    companion object {
        @JvmField
        var sMossHandle: IMoss? = null
    }
}
