/*
 * One process-wide cached pool, created when the class loads. Each task starts at once on an idle
 * or new thread, with no limit on the number of threads.
 */
package com.ss.android.lark.mediapicker.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The picker's background threads for decoding.
 */
public final class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
