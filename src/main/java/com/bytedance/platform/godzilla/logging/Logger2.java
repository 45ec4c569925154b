/*
 * Static logging facade that drops messages below a minimum level and hands the rest to a
 * replaceable printer. The default printer writes to the Android log buffer. Levels are compared
 * by enum ordinal.
 */
package com.bytedance.platform.godzilla.logging;

import android.util.Log;

public final class Logger2 {

    /**
     * Starts at INFO, so info and error messages print until setLevel changes it.
     */
    private static LogLevel minLevel;
    /**
     * Becomes true when the level is set to DEBUG and is never reset by a later setLevel call.
     */
    public static boolean debugEnabled = false;

    @SuppressWarnings("FieldCanBeLocal")
    private static LogPrinter printer;


    static {
        minLevel = LogLevel.INFO;
        printer = new LogPrinter() {
            @Override
            public final void print(String tag, String msg, LogLevel logLevel) {
                // Maps each level to the matching android.util.Log priority; NONE falls through to
                // VERBOSE.
                int priority;
                switch (logLevel) {
                    case DEBUG:
                        priority = Log.DEBUG;
                        break;
                    case INFO:
                        priority = Log.INFO;
                        break;
                    case WARNING:
                        priority = Log.WARN;
                        break;
                    case ERROR:
                        priority = Log.ERROR;
                        break;
                    default:
                        priority = Log.VERBOSE;
                }

                Log.println(priority, tag, msg);
            }
        };
    }

    public static void setLevel(LogLevel level) {
        minLevel = level;
        if (minLevel == LogLevel.DEBUG) {
            debugEnabled = true;
        }
    }

    public static void setPrinter(LogPrinter p) {
        printer = p;
    }

    public static void error(String tag, String msg) {
        log(tag, msg, LogLevel.ERROR);
    }

    public static void info(String tag, String msg) {
        log(tag, msg, LogLevel.INFO);
    }

    private static void log(String tag, String msg, LogLevel logLevel) {
        // With minLevel ERROR, info (ordinal 1) is dropped and error (ordinal 3) prints; with NONE
        // (ordinal 4), neither prints.
        if (logLevel.ordinal() >= minLevel.ordinal()) {
            printer.print(tag, msg, logLevel);
        }
    }

    public enum LogLevel {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        NONE,
    }
}
