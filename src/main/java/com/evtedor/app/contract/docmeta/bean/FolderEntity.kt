/*
 * An immutable folder record that @Keep exempts from shrinking. Its deleted, encrypted and stared
 * flags are Long codes, bgImgUrlV2 is a non-null Any, and folderType carries the runtime-retained
 * FolderType annotation.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep
import com.evtedor.app.contract.docmeta.MetaFieldDefine

@Keep
class FolderEntity constructor(
    val bgImgId: Long,
    val bgImgUrl: String?,
    val bgImgUrlV2: Any,
    val commitClient: String?,
    val createTime: Long,
    val deleteTime: Long,
    val deleted: Long,
    val encrypted: Long,
    val folderId: String?,
    val groupId: Long,
    val groupName: String?,
    val id: String,
    val metaVersion: Long,
    val name: String?,
    val starIndex: Long,
    val stared: Long,
    val updateTime: Long,
    val userId: Long,
    val version: Long,
    @MetaFieldDefine.FolderType val folderType: Int,
    val relation: String
)
