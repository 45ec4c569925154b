/*
 * Log priorities, each carrying the int that LogConfig.logLevel is matched against.
 */
package com.ss.android.lark.log;

/**
 * Log levels; the numbers are android.util.Log's priorities.
 */
public enum LogLevel {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    ASSERT(7);

    private final int number;

    LogLevel(int number) {
        this.number = number;
    }

    public final int getNumber() {
        return number;
    }
}
