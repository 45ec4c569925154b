/*
 * Wraps an integer enable flag and reads it as a boolean.
 */
package com.evtedor.common_app_lib.serviceimpl.fg

import androidx.annotation.Keep

import com.bytedance.moss.IMoss

@Keep
data class TreeView(val enable: Int) {
    /**
     * Only exactly 1 counts as enabled; 0, 2 or -1 all give false.
     */
    fun enable() = enable == 1
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
