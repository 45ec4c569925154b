package com.evtedor.app.editor.rn.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

/**
 * 同步本地变更消息
 */
@Keep
class PushChangeEventsWithCallbackParam(val fileId: String) : NativeParam()
