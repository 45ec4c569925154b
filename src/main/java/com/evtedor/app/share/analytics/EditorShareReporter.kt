/*
 * Sends share events for one document to a ReportService. Both methods use the event name
 * client_exec_editor_share, and both add content_type document and the documentId given at
 * construction. reportTargetShare records a chosen target and its trigger. reportShareAction
 * records an action, a trigger and an optional target. Each method first asks MossProxy.iS whether
 * the call is taken over; if so, it hands its arguments to MossProxy.aD and returns without
 * reporting.
 */
package com.evtedor.app.share.analytics

import android.text.TextUtils
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.ReportService

/**
 * 分享编辑器相关埋点上报
 */
class EditorShareReporter(
    private val analyticService: ReportService,
    private val documentId: String
) {

    /**
     * 上报分享目标事件
     */
    fun reportTargetShare(targetName: String, trigger: String) {
        // The same argument array, key and signature go to both iS and aD, so a taken-over call
        // never reaches the map below.
        if (MossProxy.iS(
                arrayOf<Any?>(targetName, trigger), this, moss, false, 5240,
                arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(targetName, trigger), this, moss, false, 5240,
                arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE
            )
            return
        }

        // LinkedHashMap keeps the parameters in the order they are put.
        val parameterMap = LinkedHashMap<String, String>()
        // An empty targetName is left out of the map rather than sent as an empty value.
        if (!TextUtils.isEmpty(targetName)) {
            parameterMap["target_name"] = targetName
        }
        parameterMap["trigger"] = trigger
        parameterMap["document_id"] = documentId
        parameterMap["content_type"] = "document"
        analyticService.reportEvent("client_exec_editor_share", parameterMap)
    }

    /**
     * 分享操作事件上报
     */
    @JvmOverloads
    fun reportShareAction(action: String, trigger: String, targetName: String? = "") {
        if (MossProxy.iS(
                arrayOf<Any?>(action, trigger, targetName), this, moss, false, 5241,
                arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(action, trigger, targetName), this, moss, false, 5241,
                arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java), Void.TYPE
            )
            return
        }
        // Values are nullable because targetName may be null. Unlike in reportTargetShare,
        // target_name is put every time, and Java callers of the two-argument overload send an
        // empty string.
        val parameterMap = LinkedHashMap<String, String?>()
        parameterMap["action"] = action
        parameterMap["trigger"] = trigger
        parameterMap["target_name"] = targetName
        parameterMap["content_type"] = "document"
        parameterMap["document_id"] = documentId
        analyticService.reportEvent("client_exec_editor_share", parameterMap)
    }

    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
