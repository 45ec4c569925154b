/*
 * Describes a move as a NativeParam: the file to move, the target folder and the document type as
 * a string, all printed by toString.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class MoveParam(
    val originFileId: String,
    val targetFolderId: String,
    val docType: String
) : NativeParam() {
    override fun toString(): String {
        return "MoveParam(originFileId='$originFileId', targetFolderId='$targetFolderId', docType='$docType')"
    }
}
