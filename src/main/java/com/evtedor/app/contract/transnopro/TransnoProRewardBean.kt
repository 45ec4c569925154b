/*
 * Holds two integer donor settings, defaulting to 2 and 3.
 */
package com.evtedor.app.contract.transnopro

import androidx.annotation.Keep

@Keep
class TransnoProRewardBean {
    var feedDonor: Int = 2
    var inviteDonor: Int = 3
}
