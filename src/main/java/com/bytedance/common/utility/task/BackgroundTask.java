/*
 * Runs tasks on one shared pool of daemon threads. run sets the thread's priority, so overriding
 * subclasses call super.run before their own work.
 */
package com.bytedance.common.utility.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A job for the shared background pool; subclasses override run() and call execute(). */
public class BackgroundTask implements Runnable {
    /**
     * A cached pool reuses idle threads and adds threads when all are busy. Daemon threads never
     * keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });
    private final byte priority;

    public BackgroundTask(byte priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        // Pool threads are reused, so the priority is set again on every run. A positive priority
        // gives MAX_PRIORITY; zero or a negative one gives NORM_PRIORITY.
        Thread.currentThread().setPriority(priority > 0 ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
    }

    public void execute() {
        POOL.execute(this);
    }
}
