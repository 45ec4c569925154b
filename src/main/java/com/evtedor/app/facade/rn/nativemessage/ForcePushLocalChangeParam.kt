/*
 * Bridge parameter carrying the file ids to force-push; @Keep protects the class from shrinking.
 */
package com.evtedor.app.facade.rn.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class ForcePushLocalChangeParam(val fileIds: List<String>) : NativeParam() {

}
