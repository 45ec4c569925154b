/*
 * Holds one integer, inviteDonor, which starts at 1 and has a plain setter.
 */
package com.evtedor.app.contract.mubupro

import androidx.annotation.Keep
import com.bytedance.moss.IMoss

@Keep
class MubuProRewardBean {
    var inviteDonor = 1

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
