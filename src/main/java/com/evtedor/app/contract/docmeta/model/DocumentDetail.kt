/*
 * The full document model built on DocumentBase. The deleted, encrypted, folderId, id, name and
 * metaType parameters are plain constructor parameters forwarded to the base class, while every
 * other parameter becomes a property of this class.
 */
package com.evtedor.app.contract.docmeta.model

/**
 * metaChanged is the only mutable property, so it can be updated after construction, while
 * dataChanged stays fixed.
 */
class DocumentDetail constructor(
    val createTime: Long,
    val deleteTime: Long,
    deleted: Long,
    encrypted: Long,
    folderId: String?,
    id: String,
    name: String?,
    val starIndex: Long,
    val stared: Long,
    val switched: Long,
    val updateTime: Long,
    val userId: Long,
    val shareId: String?,
    val lockKeyboardSwitch: Boolean,
    val sharePassword: String?,
    val shareRememberId: String?,
    /**
     * 背景图Id
     */
    val bgImgId: Long,
    val bgImgUrl: String?,
    val groupId: Long,
    /**
     * 文件类型
     */
    val folderType: Int,
    /**
     * 文件meta数据是否改变
     */
    var metaChanged: Boolean,
    /**
     * 文件data数据是否改变
     */
    val dataChanged: Boolean,
    /**
     * 文档类型
     */
    val type: Int,
    /**
     * 文档类型
     */
    metaType: String
) : DocumentBase(
    id = id,
    name = name,
    deleted = deleted,
    encrypted = encrypted,
    folderId = folderId,
    metaType = metaType
)
