/*
 * Runs a task repeatedly at a fixed period, with start and stop requests funnelled through a
 * Handler so they are applied in order on that Handler's Looper thread. scheduleNext posts a
 * possibly delayed start message, replacing any pending one, and stop cancels a pending start
 * before posting a stop. handleMessage starts or cancels one CountDownTimer, whose onTick runs the
 * task. The timerState flag keeps repeated starts or stops from acting twice.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import com.evtedor.app.util.AppLogger
import java.util.concurrent.atomic.AtomicBoolean

class MetaSyncTimer(private val period: Long, private val runTask: Runnable) : Handler.Callback {

    init {
       AppLogger.logWarning("DocMeta->MetaSyncTimer", "testTime: ${SystemClock.elapsedRealtime()}${Long.MAX_VALUE}")
    }

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so this object must be built on
     * a thread that has one.
     */
    private val handler = Handler(this)

    companion object {

        private const val WHAT_START = 1000
        private const val WHAT_STOP = 1001

    }

    /**
     * True while the timer runs; a start message starts it only when it is not running.
     */
    private val timerState = AtomicBoolean(false)
    private var timer = this.createTimer()

    private fun createTimer(): CountDownTimer {
        // Built with duration Long.MAX_VALUE and tick interval period; each tick runs runTask on
        // the Handler thread.
        return object : CountDownTimer(Long.MAX_VALUE, period) {
            override fun onFinish() {
                AppLogger.logWarning("DocMeta->MetaSyncTimer", "onFinish")
                timer = createTimer()
                if (!timerState.get()) {
                    scheduleNext(0)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                AppLogger.logWarning("DocMeta->MetaSyncTimer", "onTick")
                runTask.run()
            }
        }
    }

    /**
     * @param delay 延迟毫秒数, 小于 0 时按 0 处理
     */
    fun scheduleNext(delay: Long) {
        // Removing pending starts first means only the latest call's delay counts, e.g.
        // scheduleNext(5000) then scheduleNext(1000) starts after 1000 ms.
        val delayTime = if (delay >= 0) delay else 0L
        handler.removeMessages(WHAT_START)
        handler.sendEmptyMessageDelayed(WHAT_START, delayTime)
    }

    fun stop() {
        // Dropping a queued start first keeps an earlier scheduleNext from restarting the timer
        // after this stop is handled.
        handler.removeMessages(WHAT_START)
        handler.sendEmptyMessage(WHAT_STOP)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg?.what) {
            WHAT_START -> {
                // compareAndSet makes a start while already running a no-op, so the timer is never
                // started twice.
                if (timerState.compareAndSet(false, true)) {
                    timer.start()
                }
            }
            WHAT_STOP -> {
                // Only a running timer is cancelled; the same CountDownTimer object stays and the
                // next start message starts it again.
                if (timerState.compareAndSet(true, false)) {
                    timer.cancel()
                }
            }
            else -> {
                // do nothing
            }
        }
        // Returning true marks every message as consumed by this callback.
        return true
    }

}
