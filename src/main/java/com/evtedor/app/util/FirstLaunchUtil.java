/*
 * Keeps one process-wide flag: onFirstLaunch sets it, and LaunchTracker reads it when it sends its
 * reports.
 */
package com.evtedor.app.util;

/**
 * Marks the app's first launch on this device (the splash screen notices it), so the launch report
 * can tell a first launch from later ones.
 */
public final class FirstLaunchUtil {
    /**
     * Volatile, so a flag set on one thread is seen by reads on others; it starts false and
     * nothing here clears it.
     */
    private static volatile boolean firstLaunch;

    private FirstLaunchUtil() {
    }

    public static void onFirstLaunch() {
        firstLaunch = true;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }
}
