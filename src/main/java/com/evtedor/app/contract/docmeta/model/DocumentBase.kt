/*
 * An open base class for document models, holding the id, name and folder.
 */
package com.evtedor.app.contract.docmeta.model

/**
 * 文档的基础属性信息
 *
 */
open class DocumentBase constructor(
    val id: String,
    val name: String?,
    val deleted: Long,
    val encrypted: Long,
    val folderId: String?,
    val metaType: String
) {
    /**
     * This is true only when encrypted equals 1L, which matches Operation.EncryptType.ENCRYPT.
     */
    val isEncrypted: Boolean
        get() = encrypted == 1L
}
