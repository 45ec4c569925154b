/*
 * Bridge parameter pairing a file id with whether its sync finished, kept from shrinking by @Keep.
 */
package com.evtedor.app.list.bridge.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class UpdateDocSyncFinishStatusParam(val fileId: String, val finished: Boolean) : NativeParam()
