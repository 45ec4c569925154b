/*
 * Base presenter for list screens that reloads data on list and refresh callbacks, but only while
 * its view is visible. attachView looks up the list, bridge and doc-meta services from the view,
 * then builds the bridge handler and registers this presenter as a listener. detachView undoes
 * this in reverse. Load ends, refreshes and bridge sync notifications all pass through
 * refreshDataIfVisible. It either calls the subclass's loadData at once or sets needRefresh, so
 * that onSupportVisibleRefresh loads later.
 */
package com.evtedor.app.list.base

import androidx.annotation.CallSuper
import com.evtedor.app.contract.ListService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.RefreshListener
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.list.bridge.rnhandler.DocDataChangeHandler2
import com.evtedor.app.util.AppLogger

/**
 * 需要刷新新数据的Presenter
 *
 */

abstract class BaseListPresenter<V : ListView>: BasePresenter<V>(), ListService.ListRefreshListener, ListService.ListItemListener,RefreshListener {

    var listService: ListService? = null
        private set
    var rnBridgeService: RNBridgeService? = null
        private set
    var docMetaService: DocMetaService? = null
        private set
    /**
     * Created in attachView and read in detachView, so detachView must only run after attachView.
     */
    private lateinit var mRNLocalChangePushFinishedNotifyHandler: DocDataChangeHandler2
    /**
     * Set when a refresh arrives while the view is hidden; several such refreshes collapse into
     * one deferred loadData.
     */
    private var needRefresh = false

    override fun onItemUpdated(bean: BaseListItemBean?) {}

    override fun onItemIdChanged(s: String?) {}

    /**
     * No-op by default; subclasses override it to act on onRefresh2.
     */
    open  fun scrollToTop(){}

    /**
     * 加载数据
     */
    abstract fun loadData()



    override fun onLoadStart() {
    }

    /**
     * Final, so every end of a list load goes through the visibility check rather than a subclass
     * override.
     */
    @CallSuper
    final override fun onLoadEnd() {
        AppLogger.logDebug("BaseListPresenter","onDataChange call refreshDataIfVisible")
        refreshDataIfVisible()

    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    @CallSuper
    @Suppress("MagicNumber")
    override fun attachView(view: V) {
        super.attachView(view)
        // Must come before initRnLocalChangePushHandler, which passes docMetaService and uses
        // rnBridgeService. When a service field is null, the safe calls below skip its
        // registration.
        initListService(view)
        initRnLocalChangePushHandler()
        docMetaService?.addDocMetaListener(this)
        listService?.run {
            addItemListener(this@BaseListPresenter)
            addRefreshListener(this@BaseListPresenter)
        }

    }

    @CallSuper
    override fun detachView() {
        listService?.removeItemListener(this)
        listService?.removeRefreshListener(this)

        docMetaService?.removeDocMetaListener(this)

        // Removes the same handler instance under the same key that initRnLocalChangePushHandler
        // registered it with.
        rnBridgeService?.removeHandler("docLocalChangePushFinished",
                mRNLocalChangePushFinishedNotifyHandler)

        super.detachView()
    }

    private fun initListService(view: MvpView) {
        listService = view.findService(ListService::class.java)
        rnBridgeService = view.findService(RNBridgeService::class.java)
        docMetaService = view.findService(DocMetaService::class.java)
    }


    final override fun onRefresh() {
        refreshDataIfVisible()
    }


    /**
     * 当前页面对用户是否可见 ，可见直接刷新数据
     */
    private fun refreshDataIfVisible() {
        // Copied to a local so the null check and the visibility call use the same view.
        val currentView = view
        currentView ?: run{
            AppLogger.logInfo("BaseListPresenter", "Illegal state\uff0cview is null")
            return
        }
        val isSupportVisible = currentView.isSupportVisible()
        AppLogger.logWarning("BaseListPresenter", "refreshDataIfVisible ${this::class.java.simpleName}  view.isSupportVisible() $isSupportVisible")

        // Example: a refresh arrives while another page covers this one, so needRefresh is set.
        // When this page's enter animation ends, BaseListFragment calls onSupportVisibleRefresh,
        // which loads once.
        if (isSupportVisible) {
            loadData()

        } else {
            needRefresh = true
        }
    }

    /**
     * 页面可见 刷新数据
     */
    fun onSupportVisibleRefresh() {
        AppLogger.logWarning("BaseListPresenter", "onSupportVisible: ${this::class.java.simpleName} NeedRefresh $needRefresh")

        if (needRefresh) {
            // Reset before loadData, so each pending refresh causes only one deferred load.
            needRefresh = false
            loadData()
        }
    }

    final override fun onRefresh2() {
        val currentView = view
        currentView ?: run{
            AppLogger.logInfo("BaseListPresenter", "Illegal state\uff0cview is null")
            return
        }
        val isSupportVisible = currentView.isSupportVisible()
        AppLogger.logWarning("BaseListPresenter", "fastScrollToTop ${this::class.java.simpleName}  view.isSupportVisible() $isSupportVisible")

        // Unlike refreshDataIfVisible, a hidden view ignores this call; nothing is deferred.
        if (isSupportVisible){
            scrollToTop()
        }
    }

    /**
     * 注册rn推送数据到本地事件
     */
    private fun initRnLocalChangePushHandler() {
        // Each attachView builds a new handler whose listener is bound to this presenter. Its
        // callback goes back through the visibility check.
        mRNLocalChangePushFinishedNotifyHandler =
            DocDataChangeHandler2(docMetaService,
                SyncStatusListener()
            )
        rnBridgeService?.addHandler("docLocalChangePushFinished",
            mRNLocalChangePushFinishedNotifyHandler)
    }

    inner class SyncStatusListener :
        DocDataChangeHandler2.DefinitionSyncStatusChangeListener {

        override fun onDefinitionSyncStatusChanged() {
            AppLogger.logWarning("BaseListPresenter", "refreshDataIfVisible receive RN definition sync status change notify")

            refreshDataIfVisible()
        }
    }

}
