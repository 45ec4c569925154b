/*
 * Plain holder for one Boolean setting, false until assigned.
 */
package com.evtedor.app.contract.setting

import androidx.annotation.Keep
import com.bytedance.moss.IMoss

@Keep
class EnableInviteBean {
    var enableShowInviteFriend: Boolean = false

    companion object {
        /**
         * Static field for Java callers; starts null.
         */
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
