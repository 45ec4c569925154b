/*
 * Both methods return the same SchedulerProvider UI scheduler; callbackScheduler differs only in
 * name. Which one a caller uses has no effect on the thread.
 */
package com.bytedance.ee.bear.rx;

import com.bytedance.ee.bear.thread.SchedulerProvider;

import io.reactivex.Scheduler;

/**
 * The schedulers of SchedulerProvider under the names some callers use.
 */
public final class RxSchedulers {
    private RxSchedulers() {
    }

    public static Scheduler getUiScheduler() {
        return SchedulerProvider.getUiScheduler();
    }

    /** Callbacks to the caller land on the main thread. */
    public static Scheduler callbackScheduler() {
        return SchedulerProvider.getUiScheduler();
    }
}
