/*
 * Central fan-out point for log entries. log applies the minimum level, adds any Throwable's stack
 * trace to the message and hands a new LogEntry to each registered appender in the order they were
 * added. logWithExtras skips those steps and carries a module and extra fields. LogBootstrap adds
 * appenders at startup, and this class offers no way to remove them.
 */
package com.ss.android.lark.log;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将日志分发给所有已注册的 LogAppender
 */
public final class LogDispatcher {

    /**
     * This is a copy-on-write list shared by all callers, safe to iterate while appenders are added.
     */
    private static final List<LogAppender> appenders = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so the contains check and the add happen together, keeping each appender
     * instance registered once.
     */
    public static synchronized void addAppender(LogAppender appender) {
        if (!appenders.contains(appender)) {
            appenders.add(appender);
        }
    }

    /**
     * 默认为INFO
     */
    private static int minLevel = LogLevel.INFO.getNumber();

    public static void setLevel(LogLevel level) {
        minLevel = level.getNumber();
    }

    public static void log(int level, String tag, String msg, Throwable tr) {
        // Entries below minLevel are dropped; with the INFO default, verbose and debug calls
        // produce nothing.
        if (level < minLevel) {
            return;
        }
        if (tr != null && msg != null) {
            // For example, "load failed" with an IOException becomes "load failed : " followed by
            // the full stack trace.
            msg += " : " + throwableToString(tr);
        }
        if (tr != null && msg == null) {
            msg = throwableToString(tr);
        }
        if (TextUtils.isEmpty(msg)) {
            // This is also reached when a null message came with a Throwable whose cause chain
            // holds an UnknownHostException, because that trace text is empty.
            msg = "Empty/NULL log message";
        }
        for (LogAppender appender : appenders) {
            // Each appender gets its own new entry, so one appender changing its entry does not
            // affect the others.
            appender.append(new LogEntry(level, null, tag, msg, null));
        }
    }

    public static void logWithExtras(int level, String module, String tag, String msg, Map<String,String> extras) {
        for (LogAppender appender : appenders) {
            appender.append(new LogEntry(level, module, tag, msg, extras));
        }
    }

    private static String throwableToString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable cause = tr;
        while (cause != null) {
            // If any UnknownHostException appears anywhere in the cause chain, the whole stack
            // trace is left out.
            if (cause instanceof UnknownHostException) {
                return "";
            }
            cause = cause.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        tr.printStackTrace(writer);
        writer.flush();
        return sw.toString();
    }

    public interface LogAppender {
        void append(LogEntry entity);
    }
}
