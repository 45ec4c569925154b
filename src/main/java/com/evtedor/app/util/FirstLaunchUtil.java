package com.evtedor.app.util;

/**
 * The app's first start since install: the splash calls {@link #onFirstLaunch} once, and the launch timing of that
 * start is reported as a first launch.
 */
public final class FirstLaunchUtil {
    private FirstLaunchUtil() {
    }

    public static void onFirstLaunch() {
        LaunchTracker.setFirstLaunch(true);
    }
}
