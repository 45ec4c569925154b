/*
 * Payload read by DocCopyNotifyHandler; @Keep stops code shrinking from removing it.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.notify

import androidx.annotation.Keep

@Keep
class DocCopyParam(val code: Int, val oldFileId: String, val newFileId: String)
