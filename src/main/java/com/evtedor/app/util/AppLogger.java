/*
 * Routes the app's log calls, under many alias names, to static calls of an external logging
 * library, and fans exception reports out to registered reporters. The three-argument warning and
 * error forms do not use the library's warning or error calls: they prefix the message with
 * "[warn] " or "[error] " and go through logInfo with the throwable. Exception reports flow from
 * the public reportException forms through reportException3, which builds a feature map, into
 * reportException4, which logs, adds JVM memory and processor figures and calls each reporter.
 * init configures and installs the logger, and releaseLogger makes the library's two shutdown
 * calls.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.thread.SchedulerProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log输出封装
 */
@SuppressWarnings("unused")
public class AppLogger {
    /**
     * Copy-on-write so addExceptionReporter can run while reportException4 iterates; each loop
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    private static List<ExceptionReporter> reporters = new CopyOnWriteArrayList<>();
    /**
     * init stores the application context rather than the Context passed in, so an Activity given
     * to init is not kept alive by this field.
     */
    private static Context appContext = null;
    /**
     * When true, reportException4 throws on an empty description or on a null or message-less
     * exception; init sets it to false before handing it to the library.
     */
    private static boolean strictMode = false;


    /**
     * Only static members are used, so no instances are created.
     */
    private AppLogger() {

    }

    /**
     * Stores the application context, passes this class's canonical name and the strict flag to
     * the library, builds a logger with secondPath, registers the status callback and finally
     * installs the built logger.
     */
    public static void init(@NonNull Context context, String primaryPath,
                            String secondPath, @NonNull final InitListener listener) {
        appContext = context.getApplicationContext();
        strictMode = false;
        com.ss.android.agilelogger.a_2.a();
        com.ss.android.agilelogger.a_2.a(AppLogger.class.getCanonicalName());
        com.ss.android.agilelogger.a_2.a(strictMode);
        com.ss.android.agilelogger.b_2 logger = new com.ss.android.agilelogger.b_2.a_2(appContext)
                .a()
                .a(secondPath)
                .b()
                .c()
                .d();

        com.ss.android.agilelogger.a_2.a(new com.ss.android.agilelogger.a_2.a_3() {
            @Override
            public void a(com.ss.android.agilelogger.a_2.b_2 status) {
                // The code passed on is the status enum's ordinal plus 1000, so the first constant
                // arrives as 1000 and the third as 1002.
                listener.onInitStatus(status.ordinal() + 1000);
            }
        });
        com.ss.android.agilelogger.a_2.a(logger);
    }

    public static void logDebug(final String tag, final String message) {
        com.ss.android.agilelogger.a_2.b(tag, message);
    }

    public static void logVerbose(final String tag, final String message) {
        com.ss.android.agilelogger.a_2.a(tag, message);
    }

    public static void logWarning(final String message) {
        logWarning("", message);
    }

    public static void logWarning(final String tag, final String message) {
        com.ss.android.agilelogger.a_2.c(tag, message);
    }

    public static void logError(final String message) {
        logError("", message);
    }

    public static void logDebug(final String message, Throwable exception) {
        logVerbose("", message, exception);
    }

    public static void logError(final String tag, final String message) {
        com.ss.android.agilelogger.a_2.d(tag, message);
    }

    public static void logVerbose(final String tag, final String message, Throwable exception) {
        com.ss.android.agilelogger.a_2.a(tag, message, exception);
    }

    /**
     * Goes through w, so the message reaches logInfo as "[warn] " plus the text, with the
     * throwable, rather than the two-argument warning call.
     */
    public static void logWarning(final String message, Throwable throwable) {
        w("", message, throwable);
    }

    /**
     * For example, message "timeout" is written through logInfo as "[error] timeout" together with
     * the throwable.
     */
    public static void logError(final String tag, final String message, Throwable throwable) {
        logInfo(tag, "[error] " + message, throwable);
    }

    // The same logging under the short and other names that callers use.

    public static void v(final String tag, final String message) {
        logVerbose(tag, message);
    }

    public static void d(final String tag, final String message) {
        logDebug(tag, message);
    }

    public static void debug(final String tag, final String message) {
        logDebug(tag, message);
    }

    public static void log(final String tag, final String message) {
        logDebug(tag, message);
    }

    public static void i(final String tag, final String message) {
        logInfo(tag, message);
    }

    public static void i(final String tag, final String message, Throwable throwable) {
        logInfo(tag, message, throwable);
    }

    public static void info(final String tag, final String message) {
        logInfo(tag, message);
    }

    public static void logMessage(final String tag, final String message) {
        logInfo(tag, message);
    }

    public static void w(final String message) {
        logWarning(message);
    }

    public static void w(final String tag, final String message) {
        logWarning(tag, message);
    }

    public static void w(final String tag, final String message, Throwable throwable) {
        logInfo(tag, "[warn] " + message, throwable);
    }

    public static void warn(final String tag, final String message) {
        logWarning(tag, message);
    }

    public static void logWarningUntagged(final String message) {
        logWarning(message);
    }

    public static void e(final String tag, final String message) {
        logError(tag, message);
    }

    public static void e(final String tag, final String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    public static void error(final String tag, final String message) {
        logError(tag, message);
    }

    public static void error(final String tag, final String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    public static void logFatal(final String tag, final String message) {
        logError(tag, message);
    }

    public static void logException(final String tag, Throwable throwable) {
        // String.valueOf gives the throwable's toString as the message, or the text "null" when
        // throwable is null.
        logError(tag, String.valueOf(throwable), throwable);
    }

    public static void logException(final String tag, final String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    public static void logThrowable(final String tag, Throwable throwable) {
        logException(tag, throwable);
    }

    public static void reportException(@NonNull final String desc, @NonNull final Throwable exception) {
        reportException2(desc, exception);
    }

    public static void reportException(@NonNull final String desc, @NonNull final Throwable exception,
                                       @Nullable final String info) {
        reportException3(desc, exception, info);
    }

    public static void reportExceptionWithInfo(@NonNull final String desc, @NonNull final Throwable exception,
                                               @Nullable final String info) {
        reportException3(desc, exception, info);
    }

    /**
     * Writes through logInfo with an empty tag, not through the warning call.
     */
    public static void logWarning2(final String message) {
        logInfo("", message);
    }

    public static void logInfo(final String message, Throwable throwable) {
        logInfo("", message, throwable);
    }

    public static void logInfo(final String tag, final String message) {
        // Passes a null throwable so the two- and three-argument info forms end in the same
        // library call.
        logInfo(tag, message, null);
    }

    public static void logInfo(final String tag, final String message, Throwable throwable) {
        com.ss.android.agilelogger.a_2.b(tag, message, throwable);
    }

    /**
     * Last step of every report: optional strict checks, one log line under the tag
     * "reportException", memory figures written into the caller's map, then each reporter in
     * registration order receives the same map. The map is written to directly, so it has to
     * exist; reportException3 supplies a fresh HashMap each time.
     */
    private static void reportException4(@NonNull final String desc, @NonNull final Throwable exception,
                                         @Nullable Map exceptionFeature) {
        if (strictMode && TextUtils.isEmpty(desc)) {
            throw new IllegalArgumentException("desc is empty");
        }
        if (strictMode && (exception == null || TextUtils.isEmpty(exception.getMessage()))) {
            throw new IllegalArgumentException("exception is null or exception message is empty");
        }
        logInfo("reportException", desc, exception);
        exceptionFeature.put("maxMemory", Runtime.getRuntime().maxMemory() + "Bytes");
        exceptionFeature.put("totalMemory", Runtime.getRuntime().totalMemory() + "Bytes");
        exceptionFeature.put("freeMemory", Runtime.getRuntime().freeMemory() + "Bytes");
        // Subtraction runs before the string concatenation, e.g. total 1000 and free 300 store
        // "700Bytes"; each Runtime call is a separate read, so the figures can differ slightly
        // from the separate totalMemory and freeMemory entries.
        exceptionFeature.put("usedMemory", Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() + "Bytes");
        // Stored as an Integer, unlike the memory entries, which are strings with a "Bytes"
        // suffix.
        exceptionFeature.put("availableProcessors", Runtime.getRuntime().availableProcessors());
        // An exception thrown by one reporter propagates out of this method and the reporters
        // after it are not called.
        for (ExceptionReporter reporter : reporters) {
            reporter.reportException(desc, exception, exceptionFeature);
        }
    }

    public static void reportException2(@NonNull final String desc, @NonNull final Throwable exception) {
        reportException3(desc, exception, "");
    }

    /**
     * Every report gets its own map, holding the caller's extra text under "defineErrorInfo": an
     * empty string from reportException2, or whatever the public three-argument forms pass,
     * including null.
     */
    public static void reportException3(@NonNull final String desc, @NonNull final Throwable exception,
                                         final String exceptionExtra) {
        Map exceptionFeature = new HashMap();
        exceptionFeature.put("defineErrorInfo", exceptionExtra);
        reportException4(desc, exception, exceptionFeature);
    }

    @Nullable
    public static String getLogDir() {
        // Returns null while the library's static field is null; deleteOldLogs treats null and
        // empty alike and returns early.
        return com.ss.android.agilelogger.a_2.a != null ? com.ss.android.agilelogger.a_2.a.h() : null;
    }

    /**
     * 删除一天前的zip文件
     */
    public static void deleteOldLogs() {
        // The scan runs on the compute scheduler, so this method returns before any file is
        // checked or deleted.
        SchedulerProvider.getComputeScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String path = getLogDir();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                try {
                    File dir = new File(path);
                    if (!dir.exists()) {
                        return;
                    }
                    File[] files = dir.listFiles();
                    // listFiles returns null when the path is not a directory or cannot be read.
                    if (files == null) {
                        return;
                    }
                    for (File file : files) {
                        // Deletes only names ending in ".zip" whose modification time is more than
                        // 86400000 ms, one day, before now; other files stay, and a failed delete
                        // is ignored.
                        if (file.getName().endsWith(".zip")
                                && file.lastModified() < System.currentTimeMillis() - 86400000L) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the scan; files not yet checked are left for the next
                    // call.
                    logInfo("Log", e);
                }
            }
        });
    }

    public static void logConsoleMessage(final String tag, final ConsoleMessage consoleMessage) {
        // The console text is cut to 1000 characters before formatting and is written through the
        // two-argument warning call.
        logWarning(tag, genConsoleMessage(consoleMessage, 1000));
    }

    private static String genConsoleMessage(ConsoleMessage consoleMessage, int maxLength) {
        String message = consoleMessage.message();
        // When StringUtil.length reports more than maxLength, substring keeps characters 0 to
        // maxLength-1, e.g. the first 1000 of a 1500-character message.
        message = StringUtil.length(message) > maxLength ? message.substring(0, maxLength) : message;
        return "ConsoleMessage: "
                + " level: " + consoleMessage.messageLevel() + " sourceId: " + consoleMessage.sourceId()
                + " lineNumber: " + consoleMessage.lineNumber()
                + " message: " + message;
    }

    public static void releaseLogger() {
        com.ss.android.agilelogger.a_2.d();
        com.ss.android.agilelogger.a_2.f();
    }

    /**
     * Receives each report with its description, throwable and the feature map filled by
     * reportException3 and reportException4.
     */
    public interface ExceptionReporter {
        public void reportException(@NonNull final String desc, @Nullable final Throwable exception, @Nullable final Map exceptionFeature);
    }

    /**
     * Adds without a duplicate check, so a reporter added twice receives every report twice.
     */
    public static void addExceptionReporter(ExceptionReporter reporter) {
        reporters.add(reporter);
    }

    /**
     * Receives the code computed in init, the status ordinal plus 1000.
     */
    public interface InitListener {
        public void onInitStatus(int code);
    }
}
