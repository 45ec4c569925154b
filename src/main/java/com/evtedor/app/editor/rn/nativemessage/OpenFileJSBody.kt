/*
 * Result body for opening a file. It carries the file id, an optional definition, a version and a
 * status code that defaults to SUCCESS.
 */
package com.evtedor.app.editor.rn.nativemessage

import androidx.annotation.IntDef
import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.JSBody

@Keep
class OpenFileJSBody(
    val fileId: String,
    val definition: String?,
    val version: Long,
    @OpenFileJSBody.Companion.OpenFileCode val code: Int = OpenFileJSBody.SUCCESS
) : JSBody() {

    companion object {
        const val SUCCESS = 0
        const val STORE_ERROR = 1
        const val NETWORK_ERROR = 2
        const val CLEAN_DOC_ERROR = 3
        const val SYNC_INIT_ERROR = 4
        const val DOC_FROZEN_ERROR = 5

        /**
         * OpenFileCode limits code to these six constants only for lint checks, because SOURCE
         * retention leaves nothing to enforce at runtime.
         */
        @IntDef(
            OpenFileJSBody.SUCCESS,
            OpenFileJSBody.STORE_ERROR,
            OpenFileJSBody.NETWORK_ERROR,
            OpenFileJSBody.CLEAN_DOC_ERROR,
            OpenFileJSBody.SYNC_INIT_ERROR,
            OpenFileJSBody.DOC_FROZEN_ERROR
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class OpenFileCode
    }
}
