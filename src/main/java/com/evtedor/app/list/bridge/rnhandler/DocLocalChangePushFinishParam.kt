/*
 * Per-file entry of a local-change push result: the file id and whether pushing finished.
 */
package com.evtedor.app.list.bridge.rnhandler

import androidx.annotation.Keep

@Keep
class DocLocalChangePushFinishParam(val fileId: String, val finished: Boolean)
