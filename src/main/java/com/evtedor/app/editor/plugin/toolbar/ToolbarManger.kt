/*
 * Tells the web editor how much of its lower area native bars cover while the soft keyboard is
 * open, and shows or removes the native toolbar fragment. setWebPluginHost must run first: it
 * caches bar heights, registers for keyboard height changes and observes the host flags and the
 * toolbar view model. activate then registers two bridge handlers and creates the panel manager,
 * and deactivate releases them. Changes to thirdFlag, fifthFlag, panel status or keyboard height
 * each end in refreshToolbarOffset, which sums the covered height and sends "on-keyboard-changed"
 * to the web view. The web side drives thirdFlag by sending toolbar item lists through the
 * showKeyboardToolbar handler.
 */
package com.evtedor.app.editor.plugin.toolbar

import android.text.TextUtils
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.evtedor.app.contract.webview.NativeBridge
import com.evtedor.app.editor.EditorResources
import com.evtedor.app.editor.plugin.toolbar.ToolbarViewModel.ToolbarItem
import com.evtedor.app.editor.plugin.toolbar.imageInsert.ImageInsertHelper
import com.evtedor.app.editor.plugin.toolbar.imageInsert.ImageInsertViewModel
import com.evtedor.app.editor.plugin.toolbar.panel.AtPanelManger
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.editor.pluginmanage.WebPlugin
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.util.keyboard.KeyboardHeightListener
import com.evtedor.app.util.keyboard.KeyboardHeightProvider

class ToolbarManger : WebPlugin, KeyboardHeightListener {
    private var toolbarHeight: Int = 0
    private var fontBarHeight: Int = 0

    /**
     * Must be called before activate or any other method, since they read the lateinit host and
     * view models and would throw if it were unset.
     */
    override fun setWebPluginHost(iWebPluginHost: PluginHost) {
        this.mIWebPluginHost = iWebPluginHost

        AppLogger.logDebug("ToolbarManger", "addKeyboardHeightObserver")
        // Heights are read once, in pixels, and reused by every later refreshToolbarOffset call.
        toolbarHeight = mIWebPluginHost.activity.resources.getDimensionPixelOffset(
                EditorResources.Dimen.editor_toolbar_height)
        fontBarHeight = mIWebPluginHost.activity.resources.getDimensionPixelOffset(
                EditorResources.Dimen.editor_fontbar_height)
        // The listener stays registered until deactivate removes it.
        KeyboardHeightProvider.getHolder(mIWebPluginHost.activity).addListener(this)


        mToolbarViewModel = ViewModelProviders.of(mIWebPluginHost.activity).get(ToolbarViewModel::class.java)
        mImageInsertViewModel = ViewModelProviders.of(mIWebPluginHost.activity).get(ImageInsertViewModel::class.java)
        //showToolbar
        mIWebPluginHost.viewModel.thirdFlag.observe(mIWebPluginHost.activity, Observer<Boolean> { show ->
            if (true == show) {
                // Only an exact true shows the toolbar; false and null both remove it, and either
                // way the offset is recomputed from the new flag value.
                showToolbarFragment()
            } else {
                hideToolbarFragment()
            }
            refreshToolbarOffset()
        })
        mIWebPluginHost.viewModel.fifthFlag.observe(mIWebPluginHost.activity, Observer<Boolean> { show ->
            refreshToolbarOffset()
        })
        // The panel status decides whether the panel height counts toward the covered area, so
        // every status change recomputes the offset.
        ViewModelProviders.of(mIWebPluginHost.activity).get(ToolbarViewModel::class.java).panelStatusLiveData.observe(
                mIWebPluginHost.activity, ToolbarHeightObserver())

        imageInsertHelper = ImageInsertHelper(iWebPluginHost)
        // The image insert helper already exists here, and it is enabled only while the current
        // item map includes the insert image entry.
        mToolbarViewModel.itemsLiveData.observe(mIWebPluginHost.activity, Observer<Map<String, ToolbarItem>> {items ->
            if (mToolbarViewModel.isInsertImageShown(items)) {
                imageInsertHelper?.enable()
            } else {
                imageInsertHelper?.disable()
            }
        })

    }

    /**
     * toolbar高度变更回调
     */
    inner class ToolbarHeightObserver<T> : Observer<T?> {
        /**
         * The changed value is ignored; any change simply schedules a recompute on the main
         * thread.
         */
        override fun onChanged(integer: T?) {
            MainThread2.runOnMainThread(Runnable {
                // viewpanel高度变更，会影响软键盘弹出及收起canvas位于键盘上方的高度
                refreshToolbarOffset()
            })
        }
    }

    /**
     * The toolbar and panel count only while thirdFlag is true, and the font bar counts on its
     * own. Example: navigation bar 48, toolbar 120, AT panel 300, font bar 100 gives 568 px.
     */
    private fun refreshToolbarOffset() {
        val toolbarActive: Boolean? = mIWebPluginHost.viewModel.thirdFlag.value
        var webHidingPx: Int = KeyboardHeightProvider.getHolder(mIWebPluginHost.activity).navigationBarHeight
        if (true == toolbarActive) {
            webHidingPx += toolbarHeight
            // HASH and AT add the same panel size; any other status adds nothing.
            if (mToolbarViewModel.panelStatusLiveData.value == ToolbarViewModel.AtPanelStatus.HASH) {
                // Before activate creates the panel manager this adds 0.
                webHidingPx += atPanelManger?.getPanelSize() ?: 0
            } else if (mToolbarViewModel.panelStatusLiveData.value == ToolbarViewModel.AtPanelStatus.AT) {
                webHidingPx += atPanelManger?.getPanelSize() ?: 0
            }
        }

        val fontbarActive: Boolean? = mIWebPluginHost.viewModel.fifthFlag.value
        if (true == fontbarActive) {
            webHidingPx += fontBarHeight
        }
        AppLogger.logWarning("ToolbarManger", "toolbarActive: $toolbarActive fontbarActive:$fontbarActive webHidingHeightPx:$webHidingPx ")
        // 键盘弹起让WebView下移
        sendEventKeyboardChanged(webHidingPx, KeyboardHeightProvider.getHolder(mIWebPluginHost.activity).isKeyboardOpen)

    }

    /**
     * 发送键盘的状态的回调
     * 根据isOpenKeyboard区分键盘的弹起或者收回
     */
    private fun sendEventKeyboardChanged(webHidingHeightPx: Int, isOpenKeyboard: Boolean) {
        val params = JsonObject()
        // The open state is read again from the provider. When the keyboard is closed the web side
        // gets 0, whatever bars are showing.
        val webHidingHeightDP = if (KeyboardHeightProvider.getHolder(mIWebPluginHost.activity).isKeyboardOpen) {
            // 单位直接转成dp
            ScreenUtil.px2dp(webHidingHeightPx)
        } else {
            // 如果键盘没打开，不处理
            0
        }
        AppLogger.logWarning("ToolbarManger", "webHidingHeightDP: $webHidingHeightDP keyboardOpen: $isOpenKeyboard")
        params.addProperty("webHidingHeight", webHidingHeightDP)
        params.addProperty("isOpenKeyboard", isOpenKeyboard)
        // With no web view the event is dropped.
        mIWebPluginHost.webView?.sendEvent(params, "on-keyboard-changed")
    }


    /**
     * heightPx is only logged; the offset comes from the stored bar heights plus the provider's
     * navigation bar height and open state.
     */
    override fun onKeyboardHeightChanged(khp: KeyboardHeightProvider, heightPx: Int, orientation: Int) {
        MainThread2.runOnMainThread(Runnable {
            AppLogger.logWarning("ToolbarManger", "onKeyboardHeightChanged:" + ScreenUtil.px2dp(heightPx))
            refreshToolbarOffset()
        })
    }

    // 自定义展示的fragment的引用
    private var toolbarFragment: Fragment? = null
    private lateinit var mToolbarViewModel: ToolbarViewModel
    private lateinit var mImageInsertViewModel: ImageInsertViewModel
    private var imageInsertHelper: ImageInsertHelper? = null
    private var atPanelManger: AtPanelManger? = null
    private lateinit var mIWebPluginHost: PluginHost

    /**
     * The LiveData observers were tied to the activity lifecycle and are not removed here.
     */
    override fun deactivate() {
        atPanelManger?.release()
        imageInsertHelper?.release()
        KeyboardHeightProvider.getHolder(mIWebPluginHost.activity).removeListener(this)
    }

    /**
     * Handlers are registered only when a web view exists, but the panel manager is created either
     * way.
     */
    override fun activate() {
        val webView = mIWebPluginHost.webView
        if (webView != null) {
            webView.nativeBridge?.registerHandler("showKeyboardToolbar", ToolbarItemsStatusHandler())
        }
        if (webView != null) {
            webView.nativeBridge?.registerHandler("Blur", BlurHandler())
        }
        // Until this runs, atPanelManger is null and refreshToolbarOffset adds no panel height.
        atPanelManger = AtPanelManger(EditorResources.Id.editor_font_bar_container, mIWebPluginHost)

    }

    fun showToolbarFragment(): Fragment? {
        // The class name is used as the tag, so an existing toolbar fragment is reused rather than
        // added again.
        var fragment = mIWebPluginHost.activity.supportFragmentManager.findFragmentByTag(ToolbarFragment::class.java.name)
        if (fragment == null) {
            fragment = ToolbarFragment.newInstance()
            //添加到宿主的布局中
            mIWebPluginHost.activity.supportFragmentManager.beginTransaction()
                    .replace(EditorResources.Id.editor_plugin_container, fragment, ToolbarFragment::class.java.name)
                    .commit()
        }
        // The reference is kept so that hideToolbarFragment can still remove it if the tag lookup
        // fails.
        toolbarFragment = fragment
        return toolbarFragment
    }

    fun hideToolbarFragment(): Fragment? {
        // Falls back to the cached reference when the fragment manager cannot find the tag.
        var fragment = mIWebPluginHost.activity.supportFragmentManager.findFragmentByTag(ToolbarFragment::class.java.name)
        if (fragment == null) {
            fragment = toolbarFragment
        }
        if (fragment != null) {
            mIWebPluginHost.activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        toolbarFragment = null
        // The image insert helper is disabled whenever the toolbar goes away.
        imageInsertHelper?.disable()
        return fragment
    }

    inner class ToolbarItemsStatusHandler : NativeBridge.AsyncBridgeHandler<ToolbarItemsStatusMessage>() {
        override fun buildResponse(message: ToolbarItemsStatusMessage): JsonObject? {
            AppLogger.logDebug("ToolbarManger", "ToolbarItemsStatusHandler handleMessage:" + message.toString())
            // For a trashed or disabled document the message is ignored, and the current items and
            // flag stay as they are.
            if (mIWebPluginHost.viewModel.documentInfo.isInTrash || !mIWebPluginHost.viewModel.documentInfo.isEnabled) {
                return null
            }
            //可能接受到按钮状态改变
            val map: MutableMap<String, ToolbarItem> = HashMap()
            // Gson can leave a non-null Kotlin property null when the JSON has null, hence the
            // check.
            if (message.items != null) {
                for (itemStatus in message.items) {
                    // Items are keyed by type, so a later item with the same type replaces an
                    // earlier one.
                    map[itemStatus.type] = itemStatus
                }
            }
            mToolbarViewModel.setItems(map)
            // Any item shows the toolbar, and a missing or empty list hides it.
            mIWebPluginHost.viewModel.setThirdFlag(message.items.isNullOrEmpty().not())
            return null
        }
    }

    /**
     * Toolbar的按钮状态改变
     */
    @Keep
    class ToolbarItemsStatusMessage {
        /**
         * The empty default stays when the message has no items field.
         */
        var items: List<ToolbarItem> = ArrayList() // Toolbar按钮状态列表
    }

    inner class BlurHandler : NativeBridge.AsyncBridgeHandler<BlurHandlerMessage>() {
        override fun buildResponse(message: BlurHandlerMessage): JsonObject? {
            AppLogger.logWarning("ToolbarManger", "BlurHandler blur ${message.viewType}")
            val state = mImageInsertViewModel.stateData.value
            // The toolbar is hidden only when the image insert state equals 2 and the blur came
            // from "MINDMAP"; every other blur is ignored.
            if (state != null && state == 2 && TextUtils.equals(message.viewType, "MINDMAP")) {
                mIWebPluginHost.viewModel.setThirdFlag(false)
            }
            return null
        }
    }

    /**
     * Blur回调
     */
    @Keep
    class BlurHandlerMessage {
         /**
          * Left null when the message omits it, and TextUtils.equals then returns false.
          */
         var viewType: String? = null
    }
}
