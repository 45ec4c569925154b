/*
 * Implements Logger2 by sending every level method through LogDispatcher. LogDispatcher applies
 * the minimum level and passes the entry to whichever appenders startup registered. The
 * constructor does that startup: it always installs the console appender, then either the RLogger
 * pipeline or the daily journal file pipeline, depending on LogConfig.useNewLogger. logEvent skips
 * the level filter and attaches extra fields, while logBlock and logDebugText write to the console
 * loggers directly.
 */
package com.ss.android.lark.log;

import android.text.TextUtils;

import java.util.Map;

/**
 * 日志实现类
 */
public final class LarkLogger2 extends BaseLogger{

    /**
     * Needs a non-null config, whose fields are read right away to choose the backend.
     */
    protected LarkLogger2(LogConfig config) {
        LogBootstrap.initDefault();
        if (config.useNewLogger) {
            LogBootstrap.initRLogger(config);
        } else {
            LogBootstrap.initFileLogger(config);
        }
    }

    /**
     * 实现Logger2接口
     */
    @Override
    public final void info(String tag, String message) {
        logAtLevel(LogLevel.INFO, tag, message, null);
    }

    @Override
    public final void verbose(String tag, String message) {
        logAtLevel(LogLevel.VERBOSE, tag, message, null);
    }

    @Override
    public final void debug(String tag, String message) {
        logAtLevel(LogLevel.DEBUG, tag, message, null);
    }

    @Override
    public final void warn(String tag, String message) {
        logAtLevel(LogLevel.WARN, tag, message, null);
    }

    @Override
    public final void wtf(String tag, String message) {
        // wtf maps to ASSERT, which LogDispatcher compares against its minimum level like any
        // other level.
        logAtLevel(LogLevel.ASSERT, tag, message, null);
    }

    @Override
    public final void errorWithThrowable(String tag, String message, Throwable tr) {
        logAtLevel(LogLevel.ERROR, tag, message, tr);
    }

    @Override
    public final void infoWithThrowable(String tag, String message, Throwable tr) {
        logAtLevel(LogLevel.INFO, tag, message, tr);
    }

    @Override
    public final void verboseWithThrowable(String tag, String message, Throwable tr) {
        logAtLevel(LogLevel.VERBOSE, tag, message, tr);
    }

    @Override
    public final void debugWithThrowable(String tag, String message, Throwable tr) {
        logAtLevel(LogLevel.DEBUG, tag, message, tr);
    }

    @Override
    public final void warnWithThrowable(String tag, String message, Throwable tr) {
        logAtLevel(LogLevel.WARN, tag, message, tr);
    }

    @Override
    public final void wtfWithThrowable(String tag, String message, Throwable tr) {
        logAtLevel(LogLevel.ASSERT, tag, message, tr);
    }

    @Override
    public final void logBlock(String tag, String message, String remark) {
        // logBlock bypasses LogDispatcher: the separator and header go straight to logcat, and
        // only the remark goes through the tagged orhanobut Logger, so none of it is filtered by
        // the minimum level.
        android.util.Log.i(tag, "*********************************************************************************");
        android.util.Log.v(tag, "-----" + message + "-----");
        com.orhanobut.logger.Logger.t(tag).i(remark);
    }

    @Override
    public final void logDebugText(String tag, String message, String remark) {
        // Prints only the remark, at debug level, through the Logger tagged with the given tag.
        com.orhanobut.logger.Logger.t(tag).d(remark);
    }

    @Override
    public final void logEvent(int type, String tag, String[] metrics, String message, Map<String, String> metric) {
        // Joins the metrics with commas, so {"cpu","mem"} becomes "cpu,mem"; null metrics give a
        // null string.
        final String metricString = metrics == null ? null : TextUtils.join(",", metrics);
        // Argument order matters here: the caller's tag becomes the entry's module and the joined
        // metrics become its tag. This path is never filtered by the minimum level.
        LogDispatcher.logWithExtras(type, tag, metricString, message, metric);
    }

    private static void logAtLevel(LogLevel level, String tag, String message, Throwable tr) {
        // getNumber gives the int level that LogDispatcher compares with its minimum.
        LogDispatcher.log(level.getNumber(), tag, message, tr);
    }

}
