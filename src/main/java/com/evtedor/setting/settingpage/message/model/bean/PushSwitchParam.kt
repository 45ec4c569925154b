/*
 * Builds the request body for setting push switches, using the same 0 (opened) and 1 (closed)
 * codes as PushSwitchData.
 */
package com.evtedor.setting.settingpage.message.model.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss

@Keep
class PushSwitchParam constructor(
        var exploreExquisiteArticleRecommendation: Int = -1,
        var operationEventNotification: Int = -1,
        var operationExquisiteTemplateRecommendation: Int = -1
) {

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    fun setArticleRecommendSwitch(opened: Boolean) {
        exploreExquisiteArticleRecommendation = if (opened) 0 else 1
    }

    fun setActiveEventSwitch(opened: Boolean) {
        operationEventNotification = if (opened) 0 else 1
    }

    fun setTemplateRecommendSwitch(opened: Boolean) {
        operationExquisiteTemplateRecommendation = if (opened) 0 else 1
    }
}
