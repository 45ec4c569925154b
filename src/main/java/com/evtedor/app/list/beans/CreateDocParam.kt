/*
 * Carries a folder id and file id as a NativeParam for creating a document.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class CreateDocParam(
    val folderId: String,
    val fileId: String
) : NativeParam() {

    /**
     * Prints only folderId and leaves fileId out.
     */
    override fun toString(): String {
        return "CreateDocParam(folderId='$folderId')"
    }
}
