/*
 * Reports how long the activity stays in the foreground as "predfine_page_alive" events through
 * the given ReportService. A lifecycle observer registered at construction starts a self-reposting
 * heartbeat on resume, which reports a fixed 60-second duration every minute. On pause it cancels
 * the heartbeat and reports the time since the last report. resumeTime is shared by both paths and
 * reset after each report, so the pause report carries only the remainder after the last
 * heartbeat.
 */
package com.evtedor.app.editor.analytic

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.evtedor.app.contract.ReportService
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2

import java.util.LinkedHashMap

internal class AliveDocAnalytic constructor(val activity: FragmentActivity, private val documentId: String?, private val analyticService: ReportService) {

    private val params: MutableMap<String, Any> = LinkedHashMap()
    private var resumeTime: Long = 0
    private var heartbeatRunnable: Runnable? = null

    init {
        activity.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                AppLogger.logDebug(TAG, "onResume")
                // Cancels any heartbeat left from an earlier resume, so a second resume does not
                // start a parallel loop.
                heartbeatRunnable?.let { MainThread2.removeCallbacks(it) }
                resumeTime = System.currentTimeMillis()
                heartbeatRunnable = object : Runnable {
                    override fun run() {
                        reportAlive(true)
                        // Reposts itself, so reports keep coming every minute until onPause
                        // removes the callback.
                        MainThread2.postDelayed(heartbeatRunnable, DEFAULT_DOC_ALIVE_INTERVAL_IN_MS)
                    }
                }
                MainThread2.postDelayed(heartbeatRunnable, DEFAULT_DOC_ALIVE_INTERVAL_IN_MS)

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Stops the heartbeat before the final report, so no timer report follows the
                // pause.
                heartbeatRunnable?.let { MainThread2.removeCallbacks(it) }
                AppLogger.logDebug(TAG, "onPause")
                reportAlive(false)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                AppLogger.logDebug(TAG, "onDestroy")
                // The observer unregisters itself once the activity is destroyed.
                activity.lifecycle.removeObserver(this)
            }

        })
    }

    /**
     * With isTimer true it sends the fixed interval; with false it sends the measured time since
     * resumeTime. document_id is added only when it is non-null.
     */
    fun reportAlive(isTimer: Boolean) {
        params.clear()
        if (documentId != null) {
            params["document_id"] = documentId
        }
        if (isTimer) {
            params["duration"] = DEFAULT_DOC_ALIVE_INTERVAL_IN_MS
            AppLogger.logDebug(TAG, "report diffDuration:$DEFAULT_DOC_ALIVE_INTERVAL_IN_MS")
        } else {
            // For example, resume at 0 s, heartbeats at 60 s and 120 s, then pause at 150 s gives
            // 30000 ms here.
            val diffDuration = System.currentTimeMillis() - resumeTime
            AppLogger.logDebug(TAG, "report diffDuration:$diffDuration")
            params["duration"] = diffDuration
        }
        // Resetting after every report keeps the heartbeat and pause durations from counting the
        // same time twice.
        resumeTime = System.currentTimeMillis()
        analyticService.reportEvent("predfine_page_alive", params)
    }

    companion object {
        private const val TAG = "AliveDocAnalytic"
        private const val DEFAULT_DOC_ALIVE_INTERVAL_IN_MS = 60000L
    }
}
