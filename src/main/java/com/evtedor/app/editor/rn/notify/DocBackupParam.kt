/*
 * A kept pair of a file id and a definition string, with no behaviour of its own.
 */
package com.evtedor.app.editor.rn.notify

import androidx.annotation.Keep
import com.bytedance.moss.IMoss

@Keep
class DocBackupParam(
        val fileId: String,
        val definition: String
) {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
