package com.evtedor.app.editor.rn.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

/**
 * 打开文档消息参数
 */
@Keep
class OpenFileParam(val fileId: String) : NativeParam()
