/*
 * Turns Ctrl+F on a hardware keyboard into an in-document search request. setWebPluginHost stores
 * the host and looks up its ReportService. activate then installs a key listener on the host web
 * view. On key release, the listener reports the shortcut and sets the view model's first flag.
 */
package com.evtedor.app.editor.plugin

import android.view.KeyEvent

import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.webview.BaseWebView
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.editor.pluginmanage.WebPlugin
import com.evtedor.app.util.AppLogger

import java.util.LinkedHashMap

internal class PhysicsKeyboardPlugin : WebPlugin {

    private var webPluginHost: PluginHost? = null
    override fun setWebPluginHost(webPluginHost: PluginHost?) {
        this.webPluginHost = webPluginHost
        analyticService = webPluginHost?.findService(ReportService::class.java)
    }
    private var analyticService:ReportService? = null

    override fun activate() {
        webPluginHost?.webView?.setKeyEventListener(object : BaseWebView.KeyEventListener {
            override fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
                // Acting only on ACTION_UP means one press is reported once rather than on both
                // down and up.
                if (event.isCtrlPressed && keyCode == KeyEvent.KEYCODE_F && event.action == KeyEvent.ACTION_UP) {
                    val params: MutableMap<String, Any> = LinkedHashMap()
                    // Falls back to an empty id when the host, view model or document info is
                    // null.
                    val documentId = webPluginHost?.viewModel?.documentInfo?.documentId ?: ""
                    params["document_id"] = documentId
                    analyticService?.reportEvent("client_tab_shortcut_search", params)
                    webPluginHost?.viewModel?.setFirstFlag(true)
                    AppLogger.logWarning(TAG, "ctrl+F is pressed enter doc search")
                    // Returning true marks the Ctrl+F event as consumed; every other key returns
                    // false.
                    return true
                }
                return false
            }
        })

    }

    override fun deactivate() {
        webPluginHost = null
    }

    companion object {
        private const val TAG = "PhysicsKeyboardPlugin"
    }
}
