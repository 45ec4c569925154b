/*
 * Bridge parameter with a sync type code and a docId that defaults to empty; toString prints both
 * fields.
 */
package com.evtedor.app.facade.rn.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.NativeParam

@Keep
class SyncParam(
    val syncType: Int,
    val docId: String = ""
) : NativeParam(){

    override fun toString(): String {
        return "SyncParam(syncType=$syncType, docId='$docId')"
    }


}
