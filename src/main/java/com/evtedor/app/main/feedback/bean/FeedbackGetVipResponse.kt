/*
 * Response type extending ResponseBaseData whose success flag is false, not null, when never
 * assigned.
 */
package com.evtedor.app.main.feedback.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.evtedor.app.contract.bean.ResponseBaseData

@Keep
class FeedbackGetVipResponse : ResponseBaseData() {

    var success = false

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
