/*
 * Bridge body flagging whether a sync changed data, kept from code shrinking by @Keep.
 */
package com.evtedor.app.list.bridge.nativemessage

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.JSBody

@Keep
class UpdateDocSyncFinishJSBody(val changed: Boolean) : JSBody()
