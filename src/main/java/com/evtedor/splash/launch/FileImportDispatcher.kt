/*
 * Turns an incoming VIEW or SEND intent into a navigation to the main activity carrying the shared
 * file's uri. It looks for the uri in three places, checks that the uri has a scheme, a path and a
 * supported extension, and then routes through RouteService with read permission granted. Each
 * public and private method first asks MossProxy.iS with a fixed id and returns the MossProxy.aD
 * result when that check is true, skipping the body below it.
 */
package com.evtedor.splash.launch

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.filetype.SupportedFileTypes
import com.evtedor.app.util.AppLogger

class FileImportDispatcher constructor(private val context: Context, private val routeService: RouteService, private val infoProvideService: InfoProvideService) {

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null

        private const val TAG = "FileImportDispatcher"
    }

    /**
     * 处理分享intent,如果处理成功返回true
     */
    fun dispatchIntent(intent: Intent?, reuseTask: Boolean): Boolean {
        // The Boolean reuseTask is passed as a byte (1 or 0) in the argument array, next to its
        // declared Boolean class.
        if (MossProxy.iS(arrayOf(intent, if (reuseTask) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9188, arrayOf(Intent::class.java, Boolean::class.java), Boolean::class.java)) {
            return MossProxy.aD(arrayOf(intent, if (reuseTask) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9188, arrayOf(Intent::class.java, Boolean::class.java), Boolean::class.java) as Boolean
        }
        val action: String? = intent?.action
        // Intents with no MIME type are rejected before the action is checked, even when they
        // carry data.
        if (intent == null || intent.type == null) {
            return false
        } else if (!TextUtils.equals(Intent.ACTION_VIEW, action) && !TextUtils.equals(Intent.ACTION_SEND, action)) {
            return false
        }
        // The uri is looked up in a fixed order: intent data first, then the EXTRA_STREAM extra,
        // then the first ClipData item. A later source is read only if the earlier ones gave null.
        var uri: Uri? = intent.data
        if (uri == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
        }

        if (uri == null) {
            val clip: ClipData? = intent.clipData
            if (clip != null) {
                val item: ClipData.Item? = clip.getItemAt(0)
                if (item != null) {
                    uri = item.uri
                }
            }
        }
        // isValid is an extension that accepts a null receiver, so a null uri is rejected here
        // through its empty scheme.
        if (!uri.isValid()) {
            return false
        }
        val importFileUriHost: String? = uri?.host
        // When this check is true, the aD result is cast and dropped, navigation is skipped, and
        // the method still returns true.
        if (MossProxy.iS(arrayOf(uri, importFileUriHost, if (reuseTask) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9190, arrayOf(Uri::class.java, String::class.java, Boolean::class.java), Boolean::class.java)) {
            MossProxy.aD(arrayOf(uri, importFileUriHost, if (reuseTask) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9190, arrayOf(Uri::class.java, String::class.java, Boolean::class.java), Boolean::class.java) as Boolean
        } else {
            // With reuseTask the flags clear the existing task and start fresh; without it they
            // only add NEW_TASK. Both paths grant read permission, so the receiving activity can
            // open a content uri.
            val intentFlag: Int = (if (reuseTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else Intent.FLAG_ACTIVITY_NEW_TASK) or Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The same uri is sent both as the intent data and as the importFilePath parcelable,
            // together with its host, which may be null.
            routeService.newPostCard("/main/activity")
                    .withFlags(intentFlag)
                    .withData(uri)
                    .withParcelable("importFilePath", uri)
                    .withString("importFileUriHost", importFileUriHost)
                    .navigate()
        }
        return true
    }

    private fun Uri?.isValid(): Boolean {

        if (MossProxy.iS(arrayOf(this), this@FileImportDispatcher, changeQuickRedirect, false, 9191, arrayOf((Uri::class.java)), Boolean::class.java)) {
            return MossProxy.aD(arrayOf(this), this@FileImportDispatcher, changeQuickRedirect, false, 9191, arrayOf((Uri::class.java)), Boolean::class.java) as Boolean
        }

        val path: String? = this?.path

        // The scheme is checked before the path, so a uri missing both logs only "invalid scheme".
        if (TextUtils.isEmpty(this?.scheme)) {
            AppLogger.logWarning(TAG, "invalid scheme")
            return false
        } else if (TextUtils.isEmpty(path)) {
            AppLogger.logWarning(TAG, "invalid path")
            return false
        }


        //文件类型有效性
        val pathList: List<String>? = path?.split(".")
        // The text after the last dot is passed to the supported-types check as is. For example,
        // "/docs/report.pdf" yields "pdf", while "/docs/readme" yields the whole path.
        if (pathList != null && pathList.isNotEmpty()) {
            if (SupportedFileTypes.SupportedTypes.contains(pathList.last())) {
                return true
            } else {
                AppLogger.logWarning(TAG, "not support file type")
                return false
            }
        } else {
            AppLogger.logWarning(TAG, "invalid pathList is empty")
            return false
        }
    }

}
