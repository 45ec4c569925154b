/*
 * Holds the update-dialog show limit and the promotion and update dialog intervals in hours.
 */
package com.evtedor.app.contract.update

import androidx.annotation.Keep

@Keep
class CheckUpdateBean {
    var updateDialogMaxShowCount = 0
    var showPromotionDialogIntervalHours = 2
    var showUpdateDialogIntervalHours = 24
}
