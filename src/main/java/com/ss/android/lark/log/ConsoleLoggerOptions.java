/*
 * Formats log lines for logcat and passes them on to a LogStrategy. All settings are copied from a
 * Builder once and never change afterwards.
 */
package com.ss.android.lark.log;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;

/**
 * How log lines are shown on the console (logcat): the tag prefix, the lowest priority shown and
 * whether the thread and the calling method are added.
 */
public final class ConsoleLoggerOptions implements FormatStrategy {
    private final boolean showThreadInfo;
    private final boolean showMethodInfo;
    private final int minimumLevel;
    private final String defaultTag;
    private final boolean loggingToLogCat;
    private final LogStrategy logStrategy;

    public ConsoleLoggerOptions(Builder builder) {
        this.showThreadInfo = builder.showThreadInfo;
        this.showMethodInfo = builder.showMethodInfo;
        this.minimumLevel = builder.minimumLevel;
        this.defaultTag = builder.defaultTag;
        this.loggingToLogCat = builder.loggingToLogCat;
        this.logStrategy = builder.logStrategy;
    }

    @Override
    public void log(int priority, String tag, String message) {
        // Nothing is written when console logging is off, when the priority is below the minimum,
        // or when no strategy is set.
        if (!loggingToLogCat || priority < minimumLevel || logStrategy == null) {
            return;
        }
        // With defaultTag "Lark", the tag "Chat" becomes "Lark-Chat". A null or empty tag, or the
        // tag "Lark" itself, stays "Lark".
        String fullTag = tag == null || tag.isEmpty() || tag.equals(defaultTag) ? defaultTag : defaultTag + "-" + tag;
        StringBuilder line = new StringBuilder();
        if (showThreadInfo) {
            line.append("Thread: ").append(Thread.currentThread().getName()).append(' ');
        }
        if (showMethodInfo) {
            // Walks the current stack and takes the first frame outside this package and outside
            // the orhanobut logger, which is the code that called the log.
            StackTraceElement[] trace = new Throwable().getStackTrace();
            for (StackTraceElement element : trace) {
                String cls = element.getClassName();
                // When every frame belongs to the logging packages, no caller is added.
                if (!cls.startsWith("com.ss.android.lark.log") && !cls.startsWith("com.orhanobut.logger")) {
                    line.append(element.getClassName()).append('.').append(element.getMethodName())
                            .append('(').append(element.getFileName()).append(':')
                            .append(element.getLineNumber()).append(") ");
                    break;
                }
            }
        }
        line.append(message);
        logStrategy.log(priority, fullTag, line.toString());
    }

    public static final class Builder {
        public boolean showThreadInfo = true;
        public boolean showMethodInfo = true;
        /**
         * Defaults to 0, which is below every android.util.Log priority, so all lines pass.
         */
        public int minimumLevel;
        public String defaultTag = "Lark";
        public boolean loggingToLogCat = true;
        /**
         * Without a strategy, log() writes nothing.
         */
        public LogStrategy logStrategy;
    }
}
