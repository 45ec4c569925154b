/*
 * Adapts the BaseLogger interface onto the static LogDispatcher. Every level method goes through
 * logWithLevel, which sends the LogLevel's number, and the variants without a Throwable pass null.
 * Creating an instance first runs LogBootstrap.initRLogger with the config. logEvent skips the
 * level mapping, hands its priority straight through and joins the tag array into a single string.
 */
package com.ss.android.lark.log.dispatch;

import android.text.TextUtils;

import com.ss.android.lark.log.BaseLogger;
import com.ss.android.lark.log.LogBootstrap;
import com.ss.android.lark.log.LogConfig;
import com.ss.android.lark.log.LogDispatcher;
import com.ss.android.lark.log.LogLevel;

import java.util.Map;

public final class LogDelegate extends BaseLogger {
    public LogDelegate(LogConfig config) {
        LogBootstrap.initRLogger(config);
    }

    /**
     * Shared path for the level methods; LogDispatcher receives the level's number, not the enum.
     */
    private static void logWithLevel(LogLevel level, String tag, String message, Throwable t) {
        LogDispatcher.log(level.getNumber(), tag, message, t);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void infoWithThrowable(String tag, String msg, Throwable t) {
        logWithLevel(LogLevel.INFO, tag, msg, t);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void warnWithThrowable(String tag, String msg, Throwable t) {
        logWithLevel(LogLevel.WARN, tag, msg, t);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void errorWithThrowable(String tag, String msg, Throwable t) {
        logWithLevel(LogLevel.ERROR, tag, msg, t);
    }

    /**
     * Both wtf variants map to ASSERT rather than ERROR.
     */
    @Override // com.ss.android.lark.log.BaseLogger
    public final void wtfWithThrowable(String tag, String msg, Throwable t) {
        logWithLevel(LogLevel.ASSERT, tag, msg, t);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void info(String tag, String msg) {
        logWithLevel(LogLevel.INFO, tag, msg, null);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void warn(String tag, String msg) {
        logWithLevel(LogLevel.WARN, tag, msg, null);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void wtf(String tag, String msg) {
        logWithLevel(LogLevel.ASSERT, tag, msg, null);
    }

    @Override // com.ss.android.lark.log.BaseLogger
    public final void logEvent(int priority, String log_file, String[] tags, String title, Map<String, String> jsonExtras) {
        // A null tags array is passed on as null, not as an empty string; {"a", "b"} becomes
        // "a,b".
        LogDispatcher.logWithExtras(priority, log_file, tags == null ? null : TextUtils.join(",", tags), title, jsonExtras);
    }
}
