/*
 * Every update replaces the LiveData value with a new EmptyState, and observers such as the
 * mediator decide visibility from it. updateCount clears any forcing, showEmpty forces empty with
 * count 0, and hideEmpty forces content while keeping the last count. The callback, if one is set,
 * hears only through notifyShown.
 */
package com.evtedor.app.facade.empty

import android.content.Context
import androidx.lifecycle.LiveData
import com.evtedor.app.util.AppLogger

/**
 * A list's item count as the state its empty view follows: each update emits an EmptyState, and
 * showEmpty/hideEmpty force the empty view on or off whatever the count.
 */
class EmptyStateSource : LiveData<EmptyStateSource.EmptyState>() {

    private var callback: Callback? = null

    class EmptyState(private val itemCount: Int, val forced: Boolean? = null) {
        fun count(): Int = itemCount
    }

    /** Told each time the empty view is shown or hidden. */
    interface Callback {
        fun onEmptyChanged(shown: Boolean)
    }

    /** Logs each change. */
    class DefaultCallback(private val context: Context?) : Callback {
        override fun onEmptyChanged(shown: Boolean) {
            AppLogger.d("EmptyStateSource", "empty view " + (if (shown) "shown" else "hidden") + " in " + context)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun updateCount(count: Int) {
        // As a setValue on LiveData, this must be called on the main thread.
        value = EmptyState(count)
    }

    fun showEmpty() {
        value = EmptyState(0, true)
    }

    fun hideEmpty() {
        value = EmptyState(value?.count() ?: 0, false)
    }

    internal fun notifyShown(shown: Boolean) {
        callback?.onEmptyChanged(shown)
    }
}
