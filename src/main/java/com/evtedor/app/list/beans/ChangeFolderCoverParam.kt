/*
 * Bundles nullable file, background image and group values for a folder cover change as a
 * NativeParam, with all four kept private.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
data class ChangeFolderCoverParam(
        private val fileId: String?,
        private val bgImgUrl: String?,
        private val bgImgId: Long?,
        private val groupId: Long?
) : NativeParam()
