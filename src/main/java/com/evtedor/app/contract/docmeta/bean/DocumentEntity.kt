package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep
import com.evtedor.app.contract.bean.ResponseBaseData
import com.evtedor.app.contract.docmeta.MetaFieldDefine

/**
 * 文档
 */
@Keep
class DocumentEntity constructor(
    val collaboratorCount: Int,
    val collectCount: Int,
    val commentCount: Int,
    val commitClient: String?,
    val createTime: Long,
    val deleteTime: Long,
    val deleted: Long,
    val encrypted: Long,
    val folderId: String?,
    val id: String,
    val itemCount: Int,
    val metaVersion: Long,
    val name: String?,
    val openEdit: Int,
    val praiseCount: Int,
    val rewardCount: Int,
    val starIndex: Long,
    val stared: Long,
    val switched: Long,
    val syncState: Int,
    val type: Int = MetaFieldDefine.DocCreateType.getUnknownValue(),
    val updateTime: Long,
    val userId: Long,
    val version: Long,
    val viewCount: Int,
    val shareId: String?,
    val lockKeyboardSwitch: Boolean,
    val sharePassword: String?,
    val shareRememberId: String?
) : ResponseBaseData()
