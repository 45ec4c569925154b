/*
 * Forwards log calls to the imported Log class, prefixing every tag with Bear_ so that these
 * messages share one tag namespace. Every error variant goes through logError with autoCapture set
 * to false; only direct callers of logError choose that flag.
 */
package com.bytedance.ee.log;

import com.ss.android.lark.log.Log;

public final class Logger2 {

    private static String TAG_PREFIX = "Bear_";

    public static void info(String tag, String msg) {
        Log.i(buildTag(tag), msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(buildTag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(buildTag(tag), msg);
    }

    public static void debug(String msg) {
        // An empty tag, so the message is logged under the bare prefix Bear_.
        debug("", msg);
    }

    public static void debugWithCause(String tag, String msg, Throwable tr) {
        Log.d(buildTag(tag), msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(buildTag(tag), msg);
    }

    public static void warnWithCause(String tag, String msg, Throwable tr) {
        Log.w(buildTag(tag), msg, tr);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg, null, false);
    }

    public static void error(String msg, Throwable tr) {
        // Logs under the bare prefix tag Bear_ with the throwable attached.
        logError("", msg, tr, false);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        logError(tag, msg, tr, false);
    }

    private static String buildTag(String tag) {
        return TAG_PREFIX + tag;
    }

    public static void logError(String tag, String msg, Throwable tr, boolean autoCapture) {
        Log.e(buildTag(tag), msg, tr, autoCapture);
    }
}
