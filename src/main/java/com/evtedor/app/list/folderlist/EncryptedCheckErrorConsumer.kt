/*
 * Error handler for the folder-lock check started when an item is clicked.
 */
package com.evtedor.app.list.folderlist

import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer

object EncryptedCheckErrorConsumer : Consumer<Any?> {
    override fun accept(o: Any?) {
        // Only the error is logged, so the item stays closed.
        val throwable = o as Throwable
        AppLogger.logInfo("FolderListFragment", "encryptedCheck error: ", throwable)
    }
}
