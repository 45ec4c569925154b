/*
 * Handles a failed list diff by writing one fixed info line under FolderListAdapter's tag.
 * FolderListAdapter.updateData passes this object as its error handler. The throwable itself is
 * neither logged nor rethrown, so a failed diff leaves the rows already shown in place.
 */
package com.evtedor.app.list.folderlist

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer

object DataListErrorConsumer : Consumer<Throwable> {
    @JvmField
    var changeQuickRedirect: IMoss? = null

    /**
     * Two MossProxy guards run in turn, each with its own id and parameter types. The first one
     * that reports a handler takes the call, and the log line is skipped.
     */
    override fun accept(throwable: Throwable) {
        if (MossProxy.iS(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 3218,
                        arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 3218,
                    arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            return
        }
        if (MossProxy.iS(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 3219,
                        arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 3219,
                    arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)
            return
        }
        AppLogger.logInfo(FolderListAdapter.TAG, "setDataList: error")
    }
}
