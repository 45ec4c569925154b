/*
 * Wraps one DiffUtil computation in a Callable. FolderListAdapter.updateData can then run it
 * through Single.fromCallable on SchedulerProvider's single scheduler and receive the DiffResult
 * on its UI scheduler.
 */
package com.evtedor.app.list.folderlist

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.list.diff.ListDiffCallback
import java.util.concurrent.Callable

class DiffResultCallable(private val callback: ListDiffCallback) : Callable<DiffUtil.DiffResult> {

    /**
     * Two MossProxy guards, differing only in id and declared return type, can supply the result
     * instead.
     */
    override fun call(): DiffUtil.DiffResult {
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 3214,
                        arrayOf<Class<*>>(), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 3214,
                    arrayOf<Class<*>>(), Any::class.java) as DiffUtil.DiffResult
        }
        if (MossProxy.iS(arrayOf<Any?>(), this, changeQuickRedirect, false, 3215,
                        arrayOf<Class<*>>(), DiffUtil.DiffResult::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(), this, changeQuickRedirect, false, 3215,
                    arrayOf<Class<*>>(), DiffUtil.DiffResult::class.java) as DiffUtil.DiffResult
        }
        // The one-argument calculateDiff also detects moved items and runs on the calling thread.
        // An exception thrown here reaches the Single's error handler, not the caller.
        val returnValue = DiffUtil.calculateDiff(callback)
        return returnValue
    }

    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }
}
