/*
 * Lets the editor's web view accept dropped images and plain text, on tablets only. enable must
 * run first. It creates the ImageInsertDelegate once and installs a drag listener on the web view.
 * disable only clears a flag, so the listener stays in place but ignores events. On each drop both
 * handlers run, and each checks the clip's MIME types itself. release clears the delegate and
 * gives up any held drag permissions.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert

import android.content.ClipDescription
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.DragAndDropPermissions
import android.view.DragEvent
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.editor.analytic.EditorAnalytic
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.DeviceUtils
import com.evtedor.app.util.FileUtil
import java.io.File

/**
 * 处理图片拖动事件
 */
class ImageInsertHelper {
    private val iWebPluginHost: PluginHost
    private var fontbarManager: ImageInsertDelegate? = null
    /**
     * The drag listener returns this value, so while it is false the web view reports drag events
     * as not handled.
     */
    private var enabled: Boolean = false
    private val analytics: EditorAnalytic
    /**
     * Kept between drops so the previous grant can be released before a new one is requested, and
     * again in release.
     */
    private var dragPermissions: DragAndDropPermissions? = null

    constructor(iWebPluginHost: PluginHost) {
        this.iWebPluginHost = iWebPluginHost
        analytics = EditorAnalytic(
            iWebPluginHost.viewModel.documentInfo,
            iWebPluginHost.findService(ReportService::class.java)
        )
    }

    fun enable() {
        // On non-tablet devices the method returns early, leaving enabled false and no listener
        // installed.
        if (!DeviceUtils.isTablet(iWebPluginHost.activity)) {
            return
        }
        // The delegate is reused across repeated enable calls, but each call sets a new listener
        // on the current web view.
        if (fontbarManager == null) {
            fontbarManager = ImageInsertDelegate(
                iWebPluginHost.activity.applicationContext,
                iWebPluginHost.findService(ReportService::class.java),
                iWebPluginHost.getWebView(),
                iWebPluginHost.findService(ConnectionService::class.java),
                iWebPluginHost.findService(AppDependencies::class.java),
                iWebPluginHost.viewModel.documentInfo.documentId
            )
        }
        AppLogger.logWarning(TAG, "enable")
        enabled = true
        iWebPluginHost.getWebView()?.setOnDragListener { _, event ->
            if (enabled) {
                when (event.action) {
                    DragEvent.ACTION_DROP -> {
                        handleImageDrop(event)
                        // Both handlers run on every drop, so a clip that carries an image type
                        // and plain text inserts both.
                        handleTextDrop(event)
                    }
                }
            }
            enabled
        }
    }

    private fun handleImageDrop(event: DragEvent) {
        if (event.clipDescription.hasMimeType("image/jpeg") || event.clipDescription.hasMimeType("image/png")) {
            AppLogger.logWarning(TAG, "do dragInsertImage")
            // Reading content URIs dropped from another app needs these permissions, and
            // requestDragAndDropPermissions exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dragPermissions?.release()
                dragPermissions = iWebPluginHost.activity.requestDragAndDropPermissions(event)
            }
            val context: Context = iWebPluginHost.activity
            // Only the first clip item is resolved; when it has no URI or no path can be derived,
            // the drop inserts nothing.
            val imageFilePath: String? = FileUtil.getPathFromUri(
                context,
                event.clipData?.getItemAt(0)?.uri
            )
            if (!TextUtils.isEmpty(imageFilePath)) {
                analytics.reportDragAddImage("image")
                iWebPluginHost.viewModel.setThirdFlag(false)
                fontbarManager?.insertImages(
                    listOf(File(imageFilePath!!)),
                    false,
                    iWebPluginHost.activity.applicationContext
                )
            } else {
                AppLogger.logWarning(TAG, "imageFilePath is empty")
            }
        }
    }

    private fun handleTextDrop(event: DragEvent) {
        if (event.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            AppLogger.logWarning(TAG, "do dragInsertText")
            val txt = event.clipData?.getItemAt(0)?.text
            if (!TextUtils.isEmpty(txt)) {
                analytics.reportDragAddImage("text")
                iWebPluginHost.getWebView()?.let { webView ->
                    webView.inputConnection?.commitText(txt, 1)
                }
            } else {
                AppLogger.logWarning(TAG, "drag text is empty")
            }
        }
    }

    /**
     * Keeps the listener and delegate in place; a later enable sets the flag again and reinstalls
     * the listener.
     */
    fun disable() {
        this.enabled = false
    }

    fun release() {
        fontbarManager?.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dragPermissions?.release()
        }
    }

    private companion object {
        const val TAG = "PickerImageLoader"
    }
}
