/*
 * Response body holding an optional TreeView, which may be null, along with the fields inherited
 * from ResponseBaseData.
 */
package com.evtedor.common_app_lib.serviceimpl.fg

import androidx.annotation.Keep

import com.bytedance.moss.IMoss
import com.evtedor.app.contract.bean.ResponseBaseData

@Keep
data class AbFgResponseData(val treeView: TreeView?) : ResponseBaseData() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
