/*
 * Wraps a single daemon thread with an unbounded queue, so execute does not block and the thread
 * does not keep the process alive; after a task throws, the executor starts a fresh thread for
 * later tasks.
 */
package com.bytedance.apm.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one APM worker thread: tasks run one at a time, in the order they were handed in.
 */
public final class WorkExecutor {
    private static final WorkExecutor INSTANCE = new WorkExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "apm_work");
        thread.setDaemon(true);
        return thread;
    });

    private WorkExecutor() {
    }

    public static WorkExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
