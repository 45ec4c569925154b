/*
 * Response type extending ResponseBaseData that carries feedbackIsOpen as a nullable String rather
 * than a Boolean.
 */
package com.evtedor.app.main.feedback.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.evtedor.app.contract.bean.ResponseBaseData

@Keep
class FeedbackConfigResponse : ResponseBaseData() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    var feedbackIsOpen: String? = null
}
