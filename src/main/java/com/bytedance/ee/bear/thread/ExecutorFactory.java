/*
 * Builds every pool the same way. Each is a fixed-size pool with an unbounded queue, its idle
 * threads (core ones included) exit after 30 seconds, and its daemon threads are named from a
 * prefix and a running count. DirectExecutor stands apart: it runs work on the main thread at once
 * or posts it to the main looper.
 */
package com.bytedance.ee.bear.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the executors that ExecutorProvider hands out: pools of named background threads, and the
 * direct executor that runs work on the main thread.
 */
public final class ExecutorFactory {

    /**
     * A pool for work that may block (io), sized for the device; the context only names the pool
     * after the app.
     */
    public ExecutorService newExecutorService(Context context, String name) {
        // With a context, the package name is put in front, so package com.x and name net give
        // threads com.x-net-io-1. The size is twice the core count and at least 4, so 8 cores give
        // 16.
        String prefix = context == null ? name : context.getPackageName() + "-" + name;
        return newPool(prefix + "-io", Math.max(4, Runtime.getRuntime().availableProcessors() * 2));
    }

    /**
     * A one-thread pool: work runs in order.
     */
    public ExecutorService newExecutorService(String name) {
        return newPool(name + "-single", 1);
    }

    /**
     * A pool for computation, one thread per core.
     */
    public Executor newExecutor(String name) {
        // At least 2 threads, even on a one-core device.
        return newPool(name + "-compute", Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    private static ExecutorService newPool(String prefix, int threads) {
        // Core and max sizes are equal, so the pool never grows past threads; extra work waits in
        // the unbounded queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(prefix));
        // Even core threads die after 30 idle seconds, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Runs work on the main thread: at once when called there, else posted to the main looper.
     */
    public static final class DirectExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    }
}
