/*
 * Wraps ExecutorProvider's executors as RxJava schedulers, one per role, each created on first
 * request and reused afterwards. The io scheduler runs on the context executor, compute on the
 * background executor, single on the default executor and ui on the direct executor. The
 * short-named methods at the end return these same instances, so every name for a role shares one
 * scheduler and its executor.
 */
package com.bytedance.ee.bear.thread;

import android.content.Context;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;

public final class SchedulerProvider {

    private static ExecutorScheduler ioScheduler;
    private static ExecutorScheduler computeScheduler;
    private static ExecutorScheduler singleScheduler;
    private static ExecutorScheduler uiScheduler;

    public static void init(Context context) {
        // Must run before the first io scheduler request, because that request builds the context
        // executor from the stored application context.
        ExecutorProvider.init(context);
    }

    public static Scheduler getIoScheduler() {
        if (ioScheduler == null) {
            // The false argument leaves RxJava workers non-interruptible: disposing a scheduled
            // task does not interrupt the thread that is running it.
            ioScheduler = new ExecutorScheduler(ExecutorProvider.getContextExecutor(), false);
        }
        return ioScheduler;
    }

    public static Scheduler getComputeScheduler() {
        if (computeScheduler == null) {
            computeScheduler = new ExecutorScheduler(ExecutorProvider.getBackgroundExecutor(), false);
        }
        return computeScheduler;
    }

    public static Scheduler getSingleScheduler() {
        if (singleScheduler == null) {
            singleScheduler = new ExecutorScheduler(ExecutorProvider.getDefaultExecutor(), false);
        }
        return singleScheduler;
    }

    public static Scheduler getUiScheduler() {
        if (uiScheduler == null) {
            uiScheduler = new ExecutorScheduler(ExecutorProvider.getDirectExecutor(), false);
        }
        return uiScheduler;
    }

    // The same schedulers under the names callers also use.
    public static Scheduler io() {
        return getIoScheduler();
    }

    public static Scheduler ioScheduler() {
        return getIoScheduler();
    }

    public static Scheduler ui() {
        return getUiScheduler();
    }

    public static Scheduler uiScheduler() {
        return getUiScheduler();
    }

    public static Scheduler getMainScheduler() {
        return getUiScheduler();
    }

    public static Scheduler computing() {
        return getComputeScheduler();
    }

    public static Scheduler computeScheduler() {
        return getComputeScheduler();
    }

    public static Scheduler single() {
        return getSingleScheduler();
    }
}
