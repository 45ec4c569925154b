/*
 * Maps each priority to a java.lang.Thread priority value; NORMAL is the standard value of 5.
 */
package com.bytedance.frameworks.base.thread.dispatch.priority;

/** A task thread's priority, as a java.lang.Thread priority. */
public enum Priority {
    NORMAL(Thread.NORM_PRIORITY);

    private final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public int getThreadPriority() {
        return threadPriority;
    }
}
