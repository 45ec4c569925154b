/*
 * Gives SchedulerProvider's UI scheduler, so observeOn(BearSchedulers.mainThread()) delivers on
 * the main thread.
 */
package com.bytedance.ee.bear.rx;

import com.bytedance.ee.bear.thread.SchedulerProvider;

import io.reactivex.Scheduler;

/**
 * The main-thread scheduler of SchedulerProvider.
 */
public final class BearSchedulers {
    private BearSchedulers() {
    }

    public static Scheduler mainThread() {
        return SchedulerProvider.getUiScheduler();
    }
}
