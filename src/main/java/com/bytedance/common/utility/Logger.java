/*
 * Each method logs only when the static level is at or below its own Android priority. Level
 * starts at Log.INFO, so v and d print nothing at that level, and e always logs.
 */
package com.bytedance.common.utility;

import android.util.Log;

/** Level-filtered logging for the SDKs; debug() tells whether debug output is on (off by default). */
public final class Logger {
    /**
     * Android priorities rise from VERBOSE through DEBUG, INFO and WARN to ERROR. The <= tests
     * therefore keep messages at least this severe.
     */
    private static volatile int level = Log.INFO;

    private Logger() {
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    /**
     * No level check: errors always reach the log.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
