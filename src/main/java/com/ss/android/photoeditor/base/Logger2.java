/*
 * Routes info and error logging through one replaceable printer, which by default writes to
 * Android's Log at info and error level.
 */
package com.ss.android.photoeditor.base;

import android.util.Log;

public final class Logger2 {
    /**
     * Volatile, so a printer installed by setLogger on one thread is seen by logging calls on
     * other threads.
     */
    private volatile static LogPrinter logger = new LogPrinter() {
        @Override
        public final void info(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public final void error(String tag, String message) {
            Log.e(tag, message);
        }
    };

    public static void logInfo(String tag, String message) {
        logger.info(tag, message);
    }

    public static void logError(String tag, String message) {
        logger.error(tag, message);
    }

    public static void setLogger(LogPrinter printer) {
        logger = printer;
    }

    public interface LogPrinter {
        void error(String tag, String message);

        void info(String tag, String message);
    }
}
