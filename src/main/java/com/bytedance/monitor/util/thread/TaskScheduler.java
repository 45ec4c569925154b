/*
 * Runs every task of one ExecutorType at a fixed rate on a single shared thread, creating that
 * thread's executor lazily the first time the type is scheduled.
 */
package com.bytedance.monitor.util.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs monitor tasks at a fixed rate, on one thread per executor type ("monitor_io", ...).
 */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Map<ExecutorType, ScheduledExecutorService> executors = new EnumMap<>(ExecutorType.class);

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task after delayMillis, then every periodMillis.
     */
    public synchronized void schedule(MonitorTask task, long delayMillis, long periodMillis) {
        ScheduledExecutorService executor = executors.get(task.getExecutorType());
        if (executor == null) {
            final String name = "monitor_" + task.getExecutorType().name().toLowerCase();
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, name);
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            });
            executors.put(task.getExecutorType(), executor);
        }
        // Tasks of one type share one thread, so a slow run delays the others. As with any
        // ScheduledExecutorService, a run that throws stops that task's later runs.
        executor.scheduleAtFixedRate(task, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }
}
