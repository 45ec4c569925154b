/*
 * Popup contract: popups order by their config priority and expose a context and a showSafely
 * entry point.
 */
package com.evtedor.app.popup

import android.content.Context

interface PopupView : Comparable<PopupView> {

    /**
     *  优先显示权，与[PopupConfig.priority] 对应
     */
    override fun compareTo(other: PopupView): Int {
        // Higher priority compares greater: priority 3 against 1 returns 1.
        val priority = getConfig().priority
        val otherPriority = other.getConfig().priority
        if (priority > otherPriority) {
            return 1
        }
        if (priority < otherPriority) {
            return -1
        }
        return 0
    }

    fun getActivityContext(): Context

    fun showSafely()

    fun getConfig(): PopupConfig
}
