/*
 * Routes static v/d/i/w/e calls to whichever Logger2 is current. init swaps that logger in place,
 * so calls made before init and calls made after it reach different loggers.
 */
package com.ss.android.lark.log;

/**
 * The log hub: every log call of the app reaches the one Logger2 that {@link #init} builds
 * (LarkLogger2, over the file logger or the RLogger as the config says). Before init, calls go
 * straight to android.util.Log.
 */
public final class Log {

    /**
     * The app version written into the journal file names; init takes it from the package when
     * it is not set.
     */
    public static String displayAppVersionName = "";

    /**
     * Volatile, so threads that are already logging see the logger that init installs.
     */
    private static volatile Logger2 logger = new AndroidLogger();

    private static volatile LogConfig logConfig = new LogConfig();

    private Log() {
    }

    /**
     * Synchronized, so two inits cannot interleave. The last call wins.
     */
    public static synchronized void init(LogConfig config) {
        logConfig = config;
        if (displayAppVersionName.isEmpty() && config.context != null) {
            try {
                // If the lookup fails, the version stays empty.
                String versionName = config.context.getPackageManager()
                        .getPackageInfo(config.context.getPackageName(), 0).versionName;
                displayAppVersionName = versionName == null ? "" : versionName;
            } catch (Exception ignored) {
            }
        }
        // The dispatcher level is set only when some LogLevel has exactly config.logLevel as its
        // number. Any other value leaves the previous level in place.
        for (LogLevel level : LogLevel.values()) {
            if (level.getNumber() == config.logLevel) {
                LogDispatcher.setLevel(level);
            }
        }
        logger = new LarkLogger2(config);
    }

    public static LogConfig getLogConfig() {
        return logConfig;
    }

    /**
     * The tag as it stands in a journal line: commas would split the CSV columns, so they become
     * spaces.
     */
    public static String generateFileTag(String tag) {
        // For example, "a,b" becomes "a b".
        return tag == null ? "" : tag.replace(',', ' ');
    }

    public static void v(String tag, String msg) {
        logger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        logger.debugWithThrowable(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        logger.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        logger.warnWithThrowable(tag, msg, tr);
    }

    /**
     * With autoCapture and no throwable, the caller's stack is captured and logged with the message.
     */
    public static void e(String tag, String msg, Throwable tr, boolean autoCapture) {
        if (tr == null && autoCapture) {
            // The Throwable is created here, so its stack trace shows where e() was called.
            tr = new Throwable("captured stack");
        }
        logger.errorWithThrowable(tag, msg, tr);
    }
}
