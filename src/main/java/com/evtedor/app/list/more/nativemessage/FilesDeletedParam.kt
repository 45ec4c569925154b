package com.evtedor.app.list.more.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

/**
 * 用于删除文件通知
 */
@Keep
class FilesDeletedParam(val fileIds: List<String>) : NativeParam()
