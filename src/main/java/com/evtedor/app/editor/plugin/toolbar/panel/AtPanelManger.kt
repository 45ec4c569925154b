/*
 * Shows and hides the at/hash mention panel above the editor's web view. Requests from the page
 * arrive through the "operateMention" bridge handler, which turns them into a status in the
 * activity-scoped ToolbarViewModel. The observer on panelStatusLiveData then attaches or dismisses
 * AtPanelView, so page requests and toolbar actions take the same LiveData path. A false thirdFlag
 * from the host view model also dismisses the panel. release detaches the presenter's view and
 * notifies the page.
 */
package com.evtedor.app.editor.plugin.toolbar.panel

import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.evtedor.app.contract.webview.NativeBridge
import com.evtedor.app.editor.EditorResources
import com.evtedor.app.editor.plugin.toolbar.ToolbarViewModel
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.keyboard.KeyboardHeightProvider

class AtPanelManger(
        themeColor: Int,
        private val webHost: PluginHost
) {

    /**
     * Type strings the page sends in OperateMentionMsg.type, compared in MentionMessageHandler.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PanelType {
        companion object {
            const val atValue = "at"
            const val hashValue = "hash"
        }
    }

    /**
     * Only startValue is checked; any other action, including "stop" or null, hides the panel.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PanelStatus {
        companion object {
            const val startValue = "start"
            const val stopValue = "stop"
        }
    }
    //toolbar 操作--》@  to 打开这个面板
    private val toolbarViewModel: ToolbarViewModel =
            ViewModelProviders.of(webHost.activity).get(ToolbarViewModel::class.java)

    //出@ or # 弹窗视图
    private var atPanelPresenter = AtPanelView(webHost, themeColor)

    /**
     * Both observers are tied to webHost.activity's lifecycle, so LiveData stops delivering to
     * them once that activity is destroyed.
     */
    init {

        //监听面板状态变化
        toolbarViewModel.panelStatusLiveData.observe(webHost.activity,
                Observer {
                    val status = it
                    AppLogger.logWarning(TAG, "new  type $status")
                    // AT and HASH both attach with a height computed at delivery time, so it
                    // reflects the current keyboard height; any other value is only logged.
                    when (status) {
                        //弹窗--@
                        ToolbarViewModel.AtPanelStatus.AT -> atPanelPresenter.attachPanel(status, getPanelHeight(this))
                        //弹窗--#
                        ToolbarViewModel.AtPanelStatus.HASH -> atPanelPresenter.attachPanel(status, getPanelHeight(this))
                        //收起弹窗
                        ToolbarViewModel.AtPanelStatus.HIDE -> atPanelPresenter.dismiss()
                        else -> {
                            AppLogger.logInfo(TAG, "error type $status")
                        }
                    }
                })

        webHost.viewModel.thirdFlag.observe(webHost.activity, Observer {
            if(!it){
                //状态为 false 时收起弹窗
                atPanelPresenter.dismiss()
            }
        })

        //监听js发送的显示 @ or # 的弹窗行为
        webHost.webView?.nativeBridge?.registerHandler("operateMention",
                MentionMessageHandler() as NativeBridge.BridgeHandler<*>)
    }

    fun release() {
        atPanelPresenter.presenter.detachView()
        // js发送的显示 @ or # 的弹窗行为 收起
        webHost.webView?.nativeBridge?.sendNativeAction("operateMention")
    }


    /**
     * Returns the height AtPanelView reports, not the value getPanelHeight computes.
     */
    fun getPanelSize(): Int {
        return atPanelPresenter.getPanelHeight()
    }

    /**
     * Falls back to the root view height when there is no web view. Example: height 1800, keyboard
     * 800, toolbar 120 gives 880; the result can go to zero or below if keyboard and toolbar fill
     * the height.
     */
    private fun getPanelHeight(manger: AtPanelManger): Int {
        //编辑区域高度 =全部高度-键盘高度-外面按钮工具栏的高度
        val webViewHeight = manger.webHost.webView?.height
                ?: manger.webHost.activity.window.decorView.rootView.height
        return webViewHeight -
                KeyboardHeightProvider.with(manger.webHost.activity).keyboardHeight() -
                manger.webHost.activity.resources.getDimensionPixelOffset(
                        EditorResources.Dimen.editor_toolbar_height)
    }

    inner class MentionMessageHandler : NativeBridge.AsyncBridgeHandler<OperateMentionMsg>() {
        override fun buildResponse(webJSMessage: OperateMentionMsg): JsonObject? {
            AppLogger.logWarning(TAG, "MentionMsgHandler $webJSMessage")
            // TextUtils.equals treats null as no match, so a null action goes to the HIDE branch.
            if (TextUtils.equals(webJSMessage.action, PanelStatus.startValue)) {
                if (TextUtils.equals(webJSMessage.type, PanelType.atValue)) {
                    toolbarViewModel
                            .setPanelStatus(ToolbarViewModel
                                    .AtPanelStatus.AT)
                } else if (
                        TextUtils.equals(webJSMessage.type, PanelType.hashValue)) {
                    toolbarViewModel
                            .setPanelStatus(ToolbarViewModel
                                    .AtPanelStatus.HASH)
                } else {
                    // Even with an unknown type, showPanel below still runs with whatever status
                    // the LiveData already held.
                    AppLogger.logInfo(TAG, "error type ${webJSMessage.type}")
                }
                //更新面板
                atPanelPresenter
                        .showPanel(toolbarViewModel.panelStatusLiveData.value, webJSMessage.searchKey)

            } else {
                toolbarViewModel
                        .setPanelStatus(ToolbarViewModel.AtPanelStatus.HIDE)
            }
            // Always returns null after handling the message.
            return null
        }
    }

    @Keep
    inner class OperateMentionMsg {
        var action: String? = null
        var type: String? = null
        var searchKey: String? = null

        override fun toString(): String {
            return "OperateMentionMsg(action=$action, type=$type, searchKey=$searchKey)"
        }
    }

    companion object {
        private const val TAG = "AtPanelManger"
    }
}
