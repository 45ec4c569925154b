/*
 * Keys TaskScheduler's threads; each constant gets its own scheduler thread.
 */
package com.bytedance.monitor.util.thread;

/**
 * The thread a monitor task runs on.
 */
public enum ExecutorType {
    IO
}
