package com.ss.android.lark.log;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.lark.sdk.log.SdkLogSink;
import com.ss.android.lark.fastlogger.FastLogger;
import com.ss.android.lark.log.dispatch.HandlerLogDispatcher;
import com.ss.android.lark.log.rlogger.RLogHandler;

import java.io.File;

/**
 * Initialize the loggers and register them
 */
public final class LogBootstrap {
    /**
     * LarkLogger2 always calls this first, before exactly one of initRLogger or initFileLogger.
     */
    protected static void initDefault() {
        ConsoleLoggerOptions.Builder builder = new ConsoleLoggerOptions.Builder();
        builder.showThreadInfo = false;
        builder.minimumLevel = 0;
        builder.defaultTag = "Lark";
        builder.loggingToLogCat = true;
        builder.showMethodInfo = false;
        if (builder.logStrategy == null) {
            builder.logStrategy = new com.f.a.h();
        }
        ConsoleLoggerOptions options = new ConsoleLoggerOptions(builder);
        com.f.a.i.a(new com.f.a.a_2(options));
        // initFileLogger registers this same static appender again, and addAppender ignores the
        // duplicate.
        LogDispatcher.addAppender(appender);
    }

    protected static void initFileLogger(LogConfig config) {
        // The name pattern is "journals_<yyyyMMdd>_v<version>_<suffix>.csv". An empty suffix adds
        // neither the underscore nor the suffix.
        File logFile = JournalHandler.getLogFile(
                config.getLogName(), "journals_", TextUtils.isEmpty(config.suffix) ? "" : ("_" + config.suffix));
        // debugMode chooses which of the two level values is passed to FastLogger.
        FastLogger.init(logFile.getAbsolutePath(), config.debugMode ? 2 : 4, config.suffix, new IdentityTagFormatter());

        String logName = config.getLogName();
        // Every call starts a new thread named after the log path, and that thread is never quit.
        HandlerThread thread = new HandlerThread("AndroidFileLogger." + logName);
        thread.start();
        JournalHandler handler = new JournalHandler(thread.getLooper(), logName, config.suffix);
        com.f.a.d journalHandlerLogger = new com.f.a.d(handler);

        FormattedLogger.FastLoggerBuilder fastLoggerBuilder = new FormattedLogger.FastLoggerBuilder();
        fastLoggerBuilder.logDelegate = journalHandlerLogger;
        fastLoggerBuilder.defaultTag = "Lark";
        fastLoggerBuilder.logFileName = config.getLogName();
        fastLoggerBuilder.timeFormatter = config.nameGenerator;
        fastLoggerBuilder.tag = config.suffix;
        fastLoggerBuilder.autoTimeStamp = config.cacheEnabled;
        fastLoggerBuilder.includeProcessId = true;
        fastLoggerBuilder.includeThreadName = true;
        if (fastLoggerBuilder.logDelegate == null) {
            HandlerThread fallbackThread = new HandlerThread("AndroidFileLogger." + fastLoggerBuilder.logFileName);
            fallbackThread.start();
            JournalHandler fallbackHandler = new JournalHandler(fallbackThread.getLooper(),
                    fastLoggerBuilder.logFileName, fastLoggerBuilder.tag);
            fastLoggerBuilder.logDelegate = new com.f.a.d(fallbackHandler);
        }
        FormattedLogger formattedLogger = new FormattedLogger(fastLoggerBuilder);
        com.f.a.i.a(new com.f.a.c_2(formattedLogger));
        LogDispatcher.addAppender(appender);
    }

    /**
     * Every call registers a new anonymous appender, which addAppender cannot deduplicate. Calling
     * this twice sends each entry to two dispatchers.
     */
    public static void initRLogger(LogConfig config) {
        SdkLogSink.init(config.suffix, config.getLogName(), config.debugMode);
        HandlerThread thread = new HandlerThread("RLogger");
        thread.start();
        final HandlerLogDispatcher dispatcher = new HandlerLogDispatcher(new RLogHandler(thread.getLooper()),
                config.namespace);
        LogDispatcher.addAppender(new LogDispatcher.LogAppender() {
            @Override
            public final void append(LogEntry e) {
                // The entry is handed to the "RLogger" thread, so the appending thread does not do
                // the write.
                dispatcher.enqueue(e);
            }
        });
    }

    /**
     * Class initialization sets this field before any static method runs, so the init methods
     * never register null.
     */
    private static LogDispatcher.LogAppender appender = new LogDispatcher.LogAppender() {
        @Override
        public final void append(LogEntry e) {
            // The tag goes through Log.generateFileTag before it is logged.
            com.f.a.i.a(e.level, Log.generateFileTag(e.tag), e.message);
        }
    };
}
