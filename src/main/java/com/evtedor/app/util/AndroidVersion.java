/*
 * Compares Build.VERSION.SDK_INT against named API levels. The two follow-system methods are
 * aliases, and both reduce to the Android 10 check.
 */
package com.evtedor.app.util;

import android.os.Build;

/**
 * Platform version checks by the features they gate.
 */
public final class AndroidVersion {
    private AndroidVersion() {
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The system-wide dark theme, which the app can follow, came with Android 10. */
    public static boolean isFollowSystemSupported() {
        return isAndroidQOrLater();
    }

    /**
     * Gives the same answer as isFollowSystemSupported.
     */
    public static boolean supportsFollowSystemTheme() {
        return isFollowSystemSupported();
    }
}
