package com.evtedor.common_app_lib.serviceimpl.docmeta.sync

/**
 * 元数据同步结果
 *
 * @property success 是否同步成功
 * @property remoteDocChanged 远端文档是否有变化
 */
data class MetaSyncResult(
    val success: Boolean,
    val remoteDocChanged: Boolean
)
