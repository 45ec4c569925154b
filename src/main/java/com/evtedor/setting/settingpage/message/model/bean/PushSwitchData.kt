/*
 * Holds the server's three push-switch flags as ints and converts them to and from booleans, where
 * 0 means opened. Each switch has one getter and one setter, and both work on the same field.
 */
package com.evtedor.setting.settingpage.message.model.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.evtedor.app.contract.bean.ResponseBaseData

@Keep
class PushSwitchData constructor(var exploreExquisiteArticleRecommendation: Int, var operationEventNotification: Int, var operationExquisiteTemplateRecommendation: Int) : ResponseBaseData() {

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    fun articleRecommendSwitchOpened(): Boolean{
        // Only 0 counts as opened, so 1, -1 or any other code reads as closed.
        return exploreExquisiteArticleRecommendation == 0
    }

    fun eventActiveSwitchOpened(): Boolean {
        return operationEventNotification == 0
    }

    fun templateRecommendSwitchOpened(): Boolean {
        return operationExquisiteTemplateRecommendation == 0
    }

    fun setArticleRecommendSwitch(opened: Boolean) {
        // Writes 1 for closed and never any other nonzero code.
        exploreExquisiteArticleRecommendation = if (opened) 0 else 1
    }

    fun setActiveEventSwitch(opened: Boolean) {
        operationEventNotification = if (opened) 0 else 1
    }

    fun setTemplateRecommendSwitch(opened: Boolean) {
        operationExquisiteTemplateRecommendation = if (opened) 0 else 1
    }
}
