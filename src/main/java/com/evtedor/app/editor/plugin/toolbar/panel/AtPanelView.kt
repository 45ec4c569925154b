/*
 * Shows a bottom-sheet panel of @ mentions or hashtags under the editor's web view and sends the
 * user's choice back to the web side. The host calls attachPanel to inflate the layout once, add
 * it to the container and cap its height, then showPanel to start a presenter search. Results come
 * back through the HashTagView overrides, which switch the single RecyclerView between a flexbox
 * hashtag list and a linear @ list and toggle the loading, error and empty views. Clicks and
 * hiding the sheet become JSON events on the web view, and clicks and scroll stops are reported to
 * analytics. panelStatus, set in showPanel, decides the stop event type, the empty-state hint and
 * the analytics page name.
 */
package com.evtedor.app.editor.plugin.toolbar.panel

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FixFlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.evtedor.app.contract.ReportService
import com.evtedor.app.editor.EditorResources
import com.evtedor.app.editor.analytic.EditorAnalytic
import com.evtedor.app.editor.plugin.toolbar.ToolbarViewModel
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.facade.mvp.PresenterHolder
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.widgets.MaxSizeFrameLayout
import java.util.HashMap

/**
 * webHost supplies the activity, web view, view model and services; containerId is the id of the
 * ViewGroup in the activity that the panel is added to.
 */
class AtPanelView(private val webHost: PluginHost, private val containerId: Int) :
        PresenterHolder<HashTagView, AtPanelPresenter>(), HashTagView {

    /** @ 面板列表的适配器 */
    private val atAdapter = AtDocAdapter()

    /** 标签列表的适配器 */
    private val hashTagAdapter = HashTagAdapter()

    /**
     * Null until the first attachPanel, as are all the view fields below, so the show and hide
     * methods change nothing on screen before then.
     */
    private var panelLayout: CoordinatorLayout? = null

    private var recyclerView: RecyclerView? = null

    private var containerLayout: MaxSizeFrameLayout? = null

    private var bottomSheetLayout: ViewGroup? = null

    private var errorView: TextView? = null

    private var emptyView: TextView? = null

    private var loadingView: ProgressBar? = null

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * Compared against AtPanelStatus.AT and AtPanelStatus.HASH; null until showPanel is first
     * called.
     */
    var panelStatus: Int? = null
        private set

    private var analytics: EditorAnalytic? = null

    /**
     * Last search text given to showHashTags or updateHashTags; null or empty makes clicks count
     * as default-list clicks rather than search-result clicks.
     */
    private var searchText: String? = null

    /**
     * Height cap in pixels set by attachPanel; getPanelHeight treats null as 0.
     */
    private var maxHeight: Int? = null

    /**
     * Analytics is built from the document info of the host's view model before this view attaches
     * itself to the presenter.
     */
    init {
        val documentInfo = webHost.viewModel.documentInfo
        analytics = EditorAnalytic(documentInfo, findService(ReportService::class.java))
        presenter.attachView(this)
        //设置item的监听
        atAdapter.setOnItemClickListener(object : AtDocAdapter.OnItemClickListener {
            // Builds {"action":"insert","type":...,"data":{"name":...}} and sends it as
            // editMention; docId is added only for type "atDoc", and every other bean type is sent
            // as "atTag" without it.
            override fun onItemClick(searchBean: SearchBean, position: Int) {
                val sendMention =  JsonObject()
                sendMention.addProperty("action", "insert")
                val data =  JsonObject()
                data.addProperty("name", searchBean.name)
                val map = HashMap<String, Any>()
                val viewModel = webHost.viewModel
                // MINDMAP when the view model reports isLoadingError, otherwise OUTLINE.
                map.put("mode" , if(viewModel.isLoadingError) "MINDMAP" else "OUTLINE")
                map.put("position" , position)
                if (searchBean.type == "atDoc") {
                    sendMention.addProperty("type", "atDoc")
                    data.addProperty("docId", searchBean.docId)
                    //统计逻辑 ：搜索框为空时为默认列表中的点击，不为空时为搜索结果中的点击
                    analytics?.reportEditorOperation(if (TextUtils.isEmpty(searchText)) "at_item_default"
                    else "at_item_search",
                            "click",
                            "ol_m_at_panel",
                            "at_doc" , map)
                } else {
                    sendMention.addProperty("type", "atTag")
                    //统计逻辑 ：搜索框为空时为默认列表中的点击，不为空时为搜索结果中的点击
                    analytics?.reportEditorOperation(if (TextUtils.isEmpty(searchText)) "at_item_default"
                    else "at_item_search",
                            "click",
                            "ol_m_at_panel",
                            "at_hashtag" , map)
                }
                sendMention.add("data", data)
                // With no web view nothing is sent, but the analytics report above has already
                // gone out.
                webHost.webView?.sendEvent(sendMention, "editMention")
                AppLogger.logWarning(TAG, "click :$searchBean position:$position")
            }
        })
        //设置标签的点击事件
        hashTagAdapter.clickListener = (object : HashTagAdapter.OnHashTagClickListener {
            // Hashtag clicks send type "hashTag" with only the name and report under the hashtag
            // panel page.
            override fun onHashTagClick(bean: SearchBean, position: Int) {
                val  sendMention =  JsonObject()
                sendMention.addProperty("type", "hashTag")
                sendMention.addProperty("action", "insert")
                val data =  JsonObject()
                data.addProperty("name", bean.name)
                sendMention.add("data", data)
                webHost.webView?.sendEvent(sendMention, "editMention")
                val map = HashMap<String, Any>()
                val viewModel = webHost.viewModel
                map.put("mode" , if(viewModel.isLoadingError) "MINDMAP" else "OUTLINE")
                map.put("position" , position)
                //统计逻辑：搜索框为空时，用户点击预览列表中任意标签来输入；
                // 搜索框不为空时：点击搜索框搜出的标签列表中任意标签输入
                analytics?.reportEditorOperation(if (TextUtils.isEmpty(searchText)) "hashtag_item_default"
                else "hashtag_item_search", "click", "ol_m_hashtag_panel" , "")
                AppLogger.logWarning(TAG, "click :$bean position:$position")
            }
        })
    }

    /**
     * The layout manager, 10dp bottom padding and adapter are replaced only when the list is not
     * already showing hashTagAdapter, so repeated results keep the same FixFlexboxLayoutManager.
     */
    override fun showHashTags(searchText: String?, data: List<SearchBean>) {
        this.searchText = searchText
        //显示标签的界面
        panelLayout?.visibility = View.VISIBLE
        //设置流式布局
        recyclerView?.run {
            if (this@run.adapter != hashTagAdapter) {
                this@run.layoutManager = FixFlexboxLayoutManager(context)
                this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight,
                        ScreenUtil.dp2px(10))
                this.adapter = hashTagAdapter
            }
        }
        hashTagAdapter.setTags(data)
        // Jumps back to the first result so a new search is seen from the top; skipped when there
        // is nothing to show.
        if (data.size > 0) {
            recyclerView?.scrollToPosition(0)
        }
        updateEmptyState(searchText, data)
    }

    /**
     * Shows @ results despite its name: a LinearLayoutManager with 6dp bottom padding, swapped in
     * only when atAdapter is not already set.
     */
    override fun updateHashTags(searchText: String?, data: List<SearchBean>) {
        this.searchText = searchText
        //显示@面板的界面
        panelLayout?.visibility = View.VISIBLE
        recyclerView?.run {
            if (this@run.adapter != atAdapter) {
                this@run.layoutManager = LinearLayoutManager(context)
                this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight,
                        ScreenUtil.dp2px(6))
                this.adapter = atAdapter
            }
        }
        atAdapter.setData(data)
        if (data.size > 0) {
            recyclerView?.scrollToPosition(0)
        }
        updateEmptyState(searchText, data)
    }

    /**
     * Leaves only the loading spinner visible.
     */
    override fun hideHashTags() {
        hideAllViews()
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Leaves only the error view visible.
     */
    override fun clearHashTags() {
        hideAllViews()
        errorView?.visibility = View.VISIBLE
    }

    /**
     * For empty data the list is hidden and the empty text chosen: search "abc" while panelStatus
     * is HASH gives CreateTagHint, while AT or an empty search gives NoContent. Error and loading
     * views are hidden in every case.
     */
    private fun updateEmptyState(searchText: String?, data: List<SearchBean>) {
        if (data.size == 0) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(searchText) && panelStatus != ToolbarViewModel.AtPanelStatus.AT) {
                emptyView?.setText(EditorResources.EditorStringRes.MubuNative_Editor_CreateTagHint)
            } else {
                emptyView?.setText(EditorResources.EditorStringRes.MubuNative_Editor_NoContent)
            }
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    override fun getContext(): Context = webHost.activity

    override fun createPresenter(): AtPanelPresenter {
        return AtPanelPresenter(webHost)
    }

    override fun <T> findService(clazz: Class<T>?): T {
        return webHost.findService(clazz)
    }

    /**
     * A status other than AT or HASH is stored but starts no search.
     */
    fun showPanel(status: Int?, text: String?) {
        panelStatus = status
        if (status == ToolbarViewModel.AtPanelStatus.AT) {
            presenter.searchAt(text)
        } else if (status == ToolbarViewModel.AtPanelStatus.HASH) {
            presenter.searchHashTag(text)
        }
    }

    /**
     * Does nothing if the container id is not found in the activity. Inflation, the bottom-sheet
     * callback and the scroll listener happen only on the first call, so later calls do not add
     * duplicate listeners.
     */
    fun attachPanel(status: Int, windowHeight: Int) {
        val container = webHost.activity.findViewById<ViewGroup>(containerId) ?: return
        if (panelLayout == null) {
            panelLayout =
                    View.inflate(webHost.activity, EditorResources.LayoutRes.editor_at_tag_panel_layout, null)
                            as CoordinatorLayout?

            recyclerView = panelLayout!!.findViewById(EditorResources.Id.rv_list_view)
            bottomSheetLayout = panelLayout!!.findViewById<ViewGroup>(EditorResources.Id.bottom_sheet_layout)
            containerLayout = panelLayout!!.findViewById(EditorResources.Id.container_layout)
            errorView = panelLayout!!.findViewById(EditorResources.Id.error_view)
            emptyView = panelLayout!!.findViewById(EditorResources.Id.empty_view)
            loadingView = panelLayout!!.findViewById(EditorResources.Id.loading_view)
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)
            bottomSheetCallback =  BottomSheetListener(this)
            bottomSheetCallback?.let {
                bottomSheetBehavior?.addBottomSheetCallback(it)
            }
            recyclerView?.addOnScrollListener(ScrollStateListener(this))
        }
        //添加到container中
        if (container.indexOfChild(panelLayout) < 0) {
            (panelLayout?.parent as ViewGroup?)?.removeView(panelLayout)
            container.addView(panelLayout)
        }
        // The sheet is expanded on every call, including after it was dragged to hidden.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        //按 36dp 的条目高度计算可显示的条目数，并多留出半个条目
        var ii = ((windowHeight / ScreenUtil.dp2px(36)) * 0.66f).toInt() + 0.5f
        ii = if (ToolbarViewModel.AtPanelStatus.AT == status) {
            if (ii > 5.5f) {
                5.5f
            } else ii
        } else {
            if (ii > 2.5f) {
                2.5f
            } else ii
        }
        if (ScreenUtil.dp2px(36) * ii > windowHeight && ii > 1f) {
            //超出窗口高度时少显示一个条目
            ii -= 1f
        }
        // Pixel height is truncated to Int and applied as the container's maximum height.
        maxHeight = (ScreenUtil.dp2px(36) * ii).toInt()
        containerLayout?.setViewMaxHeight(maxHeight!!)
    }

    /**
     * Adds 16dp to the list height cap, giving 16dp alone before attachPanel has run.
     */
    fun getPanelHeight() : Int {
        return (maxHeight?: 0) + ScreenUtil.dp2px(16)
    }

    /**
     * The panel is only removed from its parent, not released, so the next attachPanel reuses the
     * same views and listeners.
     */
    fun dismiss() {
        val parent = panelLayout?.parent as ViewGroup?
        parent?.removeView(panelLayout)
        // searches still running are dropped; the panel stays this presenter's view
        presenter.detachView()
        presenter.attachView(this)
    }


    /**
     * panelLayout itself keeps its visibility; only its child views are hidden.
     */
    private fun hideAllViews() {
        recyclerView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    /**
     * 当面板被拖到隐藏状态时，通知 web 端停止当前的 @/# 输入
     */
    private class BottomSheetListener(private val owner : AtPanelView ): BottomSheetBehavior.BottomSheetCallback() {
        /**
         * On STATE_HIDDEN sends {"type":"at"|"hash","action":"stop"} as operateMention; if
         * panelStatus is neither AT nor HASH the type key is left out. Every state change is
         * logged.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                val sendMention =  JsonObject()
                if (ToolbarViewModel.AtPanelStatus.AT == owner.panelStatus) {
                    sendMention.addProperty(TYPE, "at")
                } else if (ToolbarViewModel.AtPanelStatus.HASH == owner.panelStatus) {
                    sendMention.addProperty(TYPE, "hash")
                }
                sendMention.addProperty("action", "stop")
                owner.webHost.webView?.sendEvent(sendMention, "operateMention")
            }
            AppLogger.logWarning(TAG, "onStateChanged $newState")
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Reports a "pan" operation each time list scrolling comes to rest.
     */
    private class ScrollStateListener(private val owner : AtPanelView ): RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            AppLogger.logWarning(TAG, "onScrollStateChanged $newState")
            //如果滚动状态结束，就上报当前的状态
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val map  = HashMap<String, Any>()
                val viewModel = owner.webHost.viewModel
                map.put("mode" , if(viewModel.isLoadingError) "MINDMAP" else "OUTLINE")
                // Any status other than AT is reported under the hashtag panel page.
                owner.analytics?.reportEditorOperation("", "pan",
                        if (ToolbarViewModel.AtPanelStatus.AT == owner.panelStatus) "ol_m_at_panel"
                        else "ol_m_hashtag_panel", "")
            }
        }
    }
    companion object {

        const val TAG = "AtPanelView"
        /**
         * JSON key for the mention type in the stop events sent by BottomSheetListener.
         */
        const val TYPE = "type"
    }
}
