/*
 * Request body for presenter.reportScore, holding the score as a String, not an Int.
 */
package com.evtedor.app.main.feedback.bean

import androidx.annotation.Keep
import com.bytedance.moss.IMoss

@Keep
class FeedbackReportScoreParam {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    var score: String? = null
}
