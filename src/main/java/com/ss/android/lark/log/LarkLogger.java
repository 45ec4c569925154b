/*
 * Routes logger calls to LogDispatcher after the constructor has set up file logging from the
 * config through LogBootstrap. Calls for info, warn and wtf, with or without a Throwable, go
 * through logToNative, as does errorWithThrowable. logToNative turns the LogLevel into its number.
 * logEvent joins the category array with commas and forwards it with the extras map. Methods not
 * overridden here, such as debug and verbose, keep BaseLogger's empty bodies.
 */
package com.ss.android.lark.log;

import android.text.TextUtils;

import java.util.Map;

public final class LarkLogger extends BaseLogger {
    protected LarkLogger(LogConfig config) {
        LogBootstrap.initFileLogger(config);
    }

    // ------------------ Override ------------------
    /*
    * with Throwable
    * */
    @Override
    public void infoWithThrowable(String tag, String msg, Throwable thr) {
        logToNative(LogLevel.INFO, tag, msg, thr);
    }

    @Override
    public void warnWithThrowable(String tag, String msg, Throwable thr) {
        logToNative(LogLevel.WARN, tag, msg, thr);
    }

    @Override
    public void errorWithThrowable(String tag, String msg, Throwable thr) {
        logToNative(LogLevel.ERROR, tag, msg, thr);
    }

    @Override
    public void wtfWithThrowable(String tag, String msg, Throwable thr) {
        logToNative(LogLevel.ASSERT, tag, msg, thr);
    }

    /*
    * info
    * */
    @Override
    public void info(String tag, String msg) {
        // A null Throwable lets plain calls share one path with the WithThrowable variants.
        logToNative(LogLevel.INFO, tag, msg, null);
    }

    /*
    * warn
    * */
    @Override
    public void warn(String tag, String msg) {
        logToNative(LogLevel.WARN, tag, msg, null);
    }


    @Override
    public void wtf(String tag, String msg) {
        logToNative(LogLevel.ASSERT, tag, msg, null);
    }

    @Override
    public void logEvent(int level, String tag, String[] category, String msg, Map<String, String> extra) {
        // A null category array stays null rather than becoming an empty string; {"net","ui"}
        // becomes "net,ui".
        String categoryString = null;
        if (category != null) {
            categoryString = TextUtils.join(",", category);
        }
        LogDispatcher.logWithExtras(level, tag, categoryString, msg, extra);
    }

    // ------------------ Method ------------------
    private static void logToNative(LogLevel level, String tag, String msg, Throwable thr) {
        LogDispatcher.log(level.getNumber(), tag, msg, thr);
    }
}
