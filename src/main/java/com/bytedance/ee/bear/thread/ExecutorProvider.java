/*
 * Hands out process-wide executors, each created on first request through a shared ExecutorFactory
 * and then returned for every later call. The context executor is the only one built with the
 * application context, so init must run before its first request. SchedulerProvider.init makes
 * that call, and SchedulerProvider wraps four of these executors as RxJava schedulers; the serial
 * executor is not wrapped.
 */
package com.bytedance.ee.bear.thread;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ExecutorProvider {

    private static ExecutorFactory executorFactory = new ExecutorFactory();
    private static ExecutorService contextExecutor;
    private static ExecutorService defaultExecutor;
    private static ExecutorService serialExecutor;
    private static Executor directExecutor;
    private static Executor backgroundExecutor;
    private static Context appContext;

    static void init(Context context) {
        // Keeps the application context rather than the context passed in, so the caller's own
        // context is not held by this static field.
        appContext = context.getApplicationContext();
    }

    public static ExecutorService getContextExecutor() {
        if (contextExecutor == null) {
            // If init has not run yet, appContext is still null and the factory receives null
            // here; the resulting executor is then cached as it is.
            contextExecutor = executorFactory.newExecutorService(appContext, "init");
        }
        return contextExecutor;
    }

    public static ExecutorService getDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = executorFactory.newExecutorService("init");
        }
        return defaultExecutor;
    }

    public static Executor getDirectExecutor() {
        if (directExecutor == null) {
            directExecutor = new ExecutorFactory.DirectExecutor();
        }
        return directExecutor;
    }

    public static Executor getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            backgroundExecutor = executorFactory.newExecutor("init");
        }
        return backgroundExecutor;
    }

    /**
     * Runs work one task at a time, in order, on a thread of its own (work that may wait, such as an
     * exception report's log upload, does not hold up the default executor's single scheduler).
     */
    public static ExecutorService getSerialExecutor() {
        if (serialExecutor == null) {
            serialExecutor = executorFactory.newExecutorService("serial");
        }
        return serialExecutor;
    }
}
