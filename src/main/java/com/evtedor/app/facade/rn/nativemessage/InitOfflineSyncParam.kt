/*
 * Bridge parameter carrying the user id for offline sync setup; @Keep protects it from shrinking.
 */
package com.evtedor.app.facade.rn.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class InitOfflineSyncParam(val userId: String) : NativeParam()
