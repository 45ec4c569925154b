/*
 * Keeps a process-wide on/off flag, volatile so a change made on one thread is seen by monitors
 * reading it on another.
 */
package com.bytedance.monitor.collector;

/**
 * Whether the device monitors may run: off until the APM start turns them on.
 */
public final class CollectorEnabler {
    private static volatile boolean enabled;

    private CollectorEnabler() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
