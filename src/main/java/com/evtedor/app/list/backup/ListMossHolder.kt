/*
 * Holds a settable IMoss reference in a single shared object.
 */
package com.evtedor.app.list.backup

import com.bytedance.moss.IMoss

object ListMossHolder {
    @JvmField
    var quickRedirect: IMoss? = null
}
