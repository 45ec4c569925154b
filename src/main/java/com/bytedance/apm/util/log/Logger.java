/*
 * Passes messages to android.util.Log with no level check; the three-argument error also logs the
 * throwable's stack trace.
 */
package com.bytedance.apm.util.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
