/*
 * Wraps the job in a BackgroundTask with priority 0, so it runs on the shared pool at normal
 * thread priority.
 */
package com.bytedance.common.utility.a;

import com.bytedance.common.utility.task.BackgroundTask;

/** Runs a small job (such as a preference write) on the shared background pool. */
public final class c_2 {
    private c_2() {
    }

    public static void a(final Runnable job) {
        new BackgroundTask((byte) 0) {
            @Override
            public void run() {
                // super.run sets the pool thread's priority before the job runs.
                super.run();
                job.run();
            }
        }.execute();
    }
}
