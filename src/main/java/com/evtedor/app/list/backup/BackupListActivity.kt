/*
 * Shows the documents held in one backup, whose id comes from the launching intent under "id", and
 * loads them through a presenter built on DocumentBackupService. postCreate wires the screen in a
 * fixed order and then asks the presenter for the list. The view callbacks showDocumentList and
 * showError stop the refresh spinner, and showDocumentList also feeds the empty-state source and
 * the adapter. Tapping an item first runs a folder-lock check and opens the document in backup
 * mode only when that check emits true. The subscriptions for those checks are collected in a
 * CompositeDisposable that is cleared when the activity is destroyed.
 */
package com.evtedor.app.list.backup

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.ee.bear.service.ServiceContainer
import com.bytedance.ee.bear.service.ServiceLocator
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.backup.DocumentBackupService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.contract.ReportService
import com.evtedor.app.facade.document.PasswordGuard
import com.evtedor.app.facade.empty.EmptyStateMediator
import com.evtedor.app.facade.empty.EmptyStateSource
import com.evtedor.app.facade.mvp.BaseMvpActivity
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.beans.DocumentBean
import com.evtedor.app.list.more.MoreMenu
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.list_fragment_restore_list.*
import java.util.ArrayList
import java.util.HashMap

class BackupListActivity : BaseMvpActivity<BackupListView, BackupListPresenter>(), BackupListView {

    private var adapter: BackupListAdapter? = null
    private var itemListener: BackupListAdapter.ItemActionListener? = null
    private lateinit var emptyStateSource: EmptyStateSource
    /**
     * Stays "" only when there is no intent; otherwise initArgs overwrites it, with null if the
     * "id" extra is absent.
     */
    private var backupId: String? = ""

    /**
     * Holds the pending folder-lock checks, so that a result arriving after onDestroy is not
     * delivered to this activity.
     */
    private val disposables = CompositeDisposable()

    // The page reaches the service container and its subscriptions under these names.
    private fun serviceContext() = ServiceContainer(ServiceLocator())

    private fun addDisposable(disposable: Disposable) = disposables.add(disposable)

    /**
     * clear disposes every pending check before the base class tears the activity down.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun createPresenter(): BackupListPresenter {
        return BackupListPresenter(getService(DocumentBackupService::class.java), this)
    }

    /**
     * initListeners must run before initRecyclerView, because the adapter is handed itemListener
     * at that point. initEmptyView must run before the first fetch, because showDocumentList
     * writes to the lateinit emptyStateSource.
     */
    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        setContentView(R.layout.list_fragment_restore_list)
        initArgs()
        initListeners()
        initTitleBar()
        initRecyclerView()
        initEmptyView()
        initRefreshLayout()
        // The id may be null here when the extra was missing; it is passed on as is.
        presenter.fetchFolderList(backupId)
        getService(ReportService::class.java).reportEvent("client_dev_clear_backup_trigger", HashMap<String, Any>())
    }

    private fun initArgs() {
        intent?.also {
            backupId = it.getStringExtra("id")
        }
    }

    private fun initListeners() {
        itemListener = object : BackupListAdapter.ItemActionListener {
            override fun onMoreClick(view: View, position: Int, bean: BaseListItemBean) {
                showMoreMenu(bean)
            }

            override fun onItemClick(position: Int, bean: BaseListItemBean) {
                // The lock check receives the item's encrypted flag and folder id, and a fresh
                // service container is built for each tap. A Boolean result goes to
                // OpenCheckConsumer, and errors are only logged.
                addDisposable(PasswordGuard
                    .checkFolderLock(this@BackupListActivity, bean.getEncryptedBoolean(), bean.folderId, serviceContext(), false)
                    .subscribe(OpenCheckConsumer(bean), ErrorLogConsumer.instance))
            }

            override fun onItemLongClick(view: View, position: Int, bean: BaseListItemBean): Boolean {
                showMoreMenu(bean)
                return true
            }

            // The emitted value is cast to Boolean, and only true leads to openDocument, so a
            // denied check leaves the screen unchanged.
            inner class OpenCheckConsumer<T>(private val bean: BaseListItemBean) : Consumer<T> {

                override fun accept(value: T) {
                    val res = value as Boolean
                    if (res) {
                        openDocument(bean)
                    }
                }

            }
        }

    }

    /**
     * Both the more button and a long press open this same menu for the bean, each time with a
     * newly built service context.
     */
    private fun showMoreMenu(bean: BaseListItemBean) {
        MoreMenu.Builder(this)
            .setItemBean(bean)
            .setTargetItem(5)
            .setServiceContext(serviceContext())
            .build()
            .show()
    }

    /**
     * "backup" is passed both as the mode and as the open source, and the item's createTime
     * travels under KEY_CREATE_BACKUP_TIME, so the opened page can tell that it is showing a
     * backup copy.
     */
    private fun openDocument(bean: BaseListItemBean) {
        val bundle = Bundle()
        bundle.putString("id", bean.id)
        bundle.putString("mode", "backup")
        bundle.putLong("KEY_CREATE_BACKUP_TIME", bean.createTime)
        bundle.putString("name", bean.name)
        bundle.putString("openSource", "backup")
        getService(PageNavigationService::class.java).openDocument(bundle)
    }

    private fun initTitleBar() {
        mCommonTitleBar.setTitlePadding(
            resources.getInteger(R.integer.ListTitleLeftPadding),
            resources.getInteger(R.integer.ListTitleTopPadding),
            resources.getInteger(R.integer.ListTitleBottomPadding)
        )

        mCommonTitleBar.setLeftIconVisibility(View.VISIBLE)
        mCommonTitleBar.setLeftClickListener(BackClickListener(this))
        mCommonTitleBar.setLeftVisible(true)
        mCommonTitleBar.setLeftTextSizePx(resources.getDimensionPixelSize(R.dimen.titlebar_left_title_subpage_text_size))
        mCommonTitleBar.setLeftText(R.string.MubuNative_List_Backup)

    }

    private fun initRecyclerView() {
        adapter = BackupListAdapter(
            getService(
                InfoProvideService::class.java
            ), this
        )
        mRvRecentModifiesList.layoutManager = LinearLayoutManager(this)
        mRvRecentModifiesList.adapter = adapter
        // If itemListener were still null here, the adapter would get no click handling.
        adapter?.setListener(itemListener)
    }

    private fun initEmptyView() {
        // The mediator ties the empty view to the swipe layout, and its source is kept so that
        // showDocumentList can push counts into it.
        emptyStateSource = EmptyStateMediator(applicationContext, this, mEmptyView, mSwipeRefreshLayout).emptyStateSource
        emptyStateSource.observe(this, EmptyStateObserver<EmptyStateSource.EmptyState>(this))
    }

    private fun initRefreshLayout() {
        mSwipeRefreshLayout?.setOnRefreshListener(RefreshListener(this))
    }

    /**
     * A pull re-fetches the same backupId, and the spinner it starts is turned off by
     * showDocumentList or showError.
     */
    private class RefreshListener(private val activity: BackupListActivity) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            activity.presenter.fetchFolderList(activity.backupId)
        }
    }

    /**
     * Pull-to-refresh is disabled whenever the reported count is 0. For example, an empty list
     * sets the count to 0, which disables the gesture, and a later list of 3 items enables it
     * again.
     */
    private class EmptyStateObserver<T>(private val activity: BackupListActivity) : Observer<T> {
        override fun onChanged(t: T) {
            val emptyState = t as EmptyStateSource.EmptyState
            activity.mSwipeRefreshLayout.isEnabled = (emptyState.count() != 0)
        }

    }

    override fun showError(message: String?) {
        mSwipeRefreshLayout?.isRefreshing = false
        CustomToast.showErrorMessage(this@BackupListActivity, message)
    }

    /**
     * The spinner is stopped first, then the empty-state count is updated, and only then does the
     * adapter get the new rows.
     */
    override fun showDocumentList(list: ArrayList<DocumentBean>) {
        AppLogger.logWarning(TAG, "refreshUi ListItemModels: ${list.size} ")
        mSwipeRefreshLayout?.isRefreshing = false
        emptyStateSource.updateCount(list.size)
        adapter?.updateData(list)
    }

    private class BackClickListener(private val activity: BackupListActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.onBackPressed()
        }

    }

    /**
     * A single shared instance typed as Any is used for every check, and the error is logged at
     * info level.
     */
    private class ErrorLogConsumer<T> private constructor() : Consumer<T> {
        override fun accept(error: T) {
            AppLogger.logInfo(TAG, "encryptedCheck error: ", error as Throwable?)
        }

        companion object {
            val instance = ErrorLogConsumer<Any>()
        }
    }

    companion object {
        private const val TAG = "BackupListActivity"
    }
}
