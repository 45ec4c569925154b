/*
 * Makes a Runnable that names its executor type and itself.
 */
package com.bytedance.monitor.util.thread;

/**
 * A named, periodic monitor task.
 */
public interface MonitorTask extends Runnable {
    ExecutorType getExecutorType();

    String getName();
}
