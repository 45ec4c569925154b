/*
 * Connects the logging backends to orhanobut Logger and LogDispatcher at startup. initDefault
 * installs a logcat adapter and the shared appender that replays each dispatched LogEntry into
 * Logger. initFileLogger opens today's journal file in FastLogger and adds a disk adapter that
 * writes through a JournalHandler on its own thread. initRLogger starts the SDK log sink and
 * forwards every entry to a handler-based dispatcher thread. LarkLogger2 calls initDefault first
 * and then exactly one of the other two.
 */
package com.ss.android.lark.log;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.lark.sdk.log.SdkLogSink;
import com.ss.android.lark.fastlogger.FastLogger;
import com.ss.android.lark.log.dispatch.HandlerLogDispatcher;
import com.ss.android.lark.log.dispatch.LogMessageHandler;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Initialize the loggers and register them
 */
public final class LogBootstrap {
    /**
     * Shows every level (minimum 0) under the default tag "Lark", without thread or method info,
     * and logs to logcat.
     */
    protected static void initDefault() {
        ConsoleLoggerOptions.Builder builder = new ConsoleLoggerOptions.Builder();
        builder.showThreadInfo = false;
        builder.minimumLevel = 0;
        builder.defaultTag = "Lark";
        builder.loggingToLogCat = true;
        builder.showMethodInfo = false;
        // A logcat strategy is supplied only when the builder has none.
        if (builder.logStrategy == null) {
            builder.logStrategy = new LogcatLogStrategy();
        }
        ConsoleLoggerOptions options = new ConsoleLoggerOptions(builder);
        Logger.addLogAdapter(new AndroidLogAdapter(options));
        // initFileLogger also adds this same static appender instance; the contains check in
        // addAppender keeps it registered only once.
        LogDispatcher.addAppender(appender);
    }

    protected static void initFileLogger(LogConfig config) {
        File logFile = JournalHandler.getLogFile(
                config.getLogName(), "journals_", TextUtils.isEmpty(config.suffix) ? "" : ("_" + config.suffix));
        // FastLogger gets 2 as its level argument in debug mode and 4 otherwise, plus the identity
        // formatter so file tags are written unchanged.
        FastLogger.init(logFile.getAbsolutePath(), config.debugMode ? 2 : 4, config.suffix, new IdentityTagFormatter());

        String logName = config.getLogName();
        // Each call starts a dedicated thread for JournalHandler, so file writes and the daily
        // roll check happen off the caller's thread.
        HandlerThread thread = new HandlerThread("AndroidFileLogger." + logName);
        thread.start();
        JournalHandler handler = new JournalHandler(thread.getLooper(), logName, config.suffix);
        DiskLogStrategy journalHandlerLogger = new DiskLogStrategy(handler);

        FormattedLogger.FastLoggerBuilder fastLoggerBuilder = new FormattedLogger.FastLoggerBuilder();
        fastLoggerBuilder.delegate = journalHandlerLogger;
        fastLoggerBuilder.defaultTag = "Lark";
        fastLoggerBuilder.fileName = config.getLogName();
        fastLoggerBuilder.timeFormatter = config.nameGenerator;
        fastLoggerBuilder.tag = config.suffix;
        fastLoggerBuilder.includeTimestamp = config.cacheEnabled;
        fastLoggerBuilder.includePid = true;
        fastLoggerBuilder.includeThread = true;
        if (fastLoggerBuilder.delegate == null) {
            HandlerThread fallbackThread = new HandlerThread("AndroidFileLogger." + fastLoggerBuilder.fileName);
            fallbackThread.start();
            JournalHandler fallbackHandler = new JournalHandler(fallbackThread.getLooper(),
                    fastLoggerBuilder.fileName, fastLoggerBuilder.tag);
            fastLoggerBuilder.delegate = new DiskLogStrategy(fallbackHandler);
        }
        FormattedLogger formattedLogger = new FormattedLogger(fastLoggerBuilder);
        Logger.addLogAdapter(new DiskLogAdapter(formattedLogger));
        // Dispatched entries reach Logger once through the shared appender and are then printed by
        // both the logcat adapter and this disk adapter.
        LogDispatcher.addAppender(appender);
    }

    public static void initRLogger(LogConfig config) {
        // The SDK sink is initialised before the forwarding appender below can deliver any entry.
        SdkLogSink.init(config.suffix, config.getLogName(), config.debugMode);
        HandlerThread thread = new HandlerThread("RLogger");
        thread.start();
        final HandlerLogDispatcher dispatcher = new HandlerLogDispatcher(new LogMessageHandler(thread.getLooper()),
                config.namespace);
        // Each call creates a new anonymous appender, so the duplicate check in addAppender does
        // not stop repeated calls from adding another forwarder.
        LogDispatcher.addAppender(new LogDispatcher.LogAppender() {
            @Override
            public final void append(LogEntry e) {
                dispatcher.enqueue(e);
            }
        });
    }

    private static LogDispatcher.LogAppender appender = new LogDispatcher.LogAppender() {
        @Override
        public final void append(LogEntry e) {
            // Log.generateFileTag converts the entry's tag before it reaches Logger; the entry's
            // module and extras are not forwarded.
            Logger.log(e.level, Log.generateFileTag(e.tag), e.message, null);
        }
    };
}
