/*
 * Carries a folder id and a name as a NativeParam for creating a folder, and prints both in
 * toString.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class CreateFolderParam(
    val folderId: String,
    val name: String
) : NativeParam() {
    override fun toString(): String {
        return "CreateFolderParam(folderId='$folderId', name='$name')"
    }
}
