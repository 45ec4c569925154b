/*
 * Response type extending ResponseBaseData with one nullable canGet flag, null until assigned;
 * @Keep guards it against code shrinking.
 */
package com.evtedor.app.main.feedback.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss
import com.evtedor.app.contract.bean.ResponseBaseData

@Keep
class FeedbackCheckGetVipResponse : ResponseBaseData() {

    var canGet: Boolean? = null
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
