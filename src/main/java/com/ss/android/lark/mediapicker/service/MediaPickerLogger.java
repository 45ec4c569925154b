/*
 * Each call reads the logger once and sends the message either to it or to logcat under the same
 * tag. saveState and restoreState keep the installed logger in a Bundle the way ImageLoader2 keeps
 * its loader.
 */
package com.ss.android.lark.mediapicker.service;

import android.os.Bundle;
import android.util.Log;

/**
 * The picker's log: goes to the host's {@link Logger} once one is installed, else to logcat.
 */
public final class MediaPickerLogger {
    private static final String TAG = "MediaPicker";
    private static final String KEY = "logger";
    /**
     * Volatile so that a logger installed on one thread is used by logs on others.
     */
    private static volatile Logger logger;

    private MediaPickerLogger() {
    }

    public static void setLogger(Logger value) {
        logger = value;
    }

    public static void log(String message) {
        Logger current = logger;
        if (current != null) {
            current.logInfo(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        Logger current = logger;
        if (current != null) {
            current.logError(TAG, message);
        } else {
            Log.e(TAG, message);
        }
    }

    public static void logException(Exception e) {
        Logger current = logger;
        if (current != null) {
            current.logException(TAG, e);
        } else {
            // Logcat gets an empty message with the stack trace.
            Log.e(TAG, "", e);
        }
    }

    public static void saveState(Bundle outState) {
        outState.putParcelable(KEY, logger);
    }

    public static void restoreState(Bundle savedState) {
        // A bundle without a saved logger leaves the current one in place.
        if (savedState != null && savedState.getParcelable(KEY) != null) {
            logger = savedState.getParcelable(KEY);
        }
    }
}
