/*
 * Records crashes for this process. init makes the singleton the default uncaught-exception
 * handler, keeps the handler that was installed before it, and installs an RxJava error handler
 * built for the work mode. When a thread dies, uncaughtException resolves the folder through
 * getCrashDir, writes the thread name and stack trace to a timestamped file, reports the exception
 * through AppLogger, and then passes the crash to the earlier handler. init must run before the
 * first crash; until then fallbackDir is null, and with no log folder the file is skipped.
 */
package com.evtedor.android.crash;

import android.content.Context;
import android.text.TextUtils;

import com.evtedor.app.util.AppLogger;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's crash collector. An uncaught exception is written to a crash file in the log folder (the app's
 * crash folder while no log folder is set), reported, and handed on to the handler that was installed before.
 * RxJava errors that no subscriber took go to {@link RxErrorConsumer}: rethrown outside production, reported in it.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Handler that was the default before init; when null, nothing further receives the crash from
     * here.
     */
    private Thread.UncaughtExceptionHandler previous;
    private File fallbackDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean productionMode) {
        fallbackDir = new File(context.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a second init call, which would otherwise store this handler as previous
        // and make uncaughtException call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        RxJavaPlugins.setErrorHandler(new RxErrorConsumer(productionMode));
    }

    /** The folder crash files are written to. */
    public File getCrashDir() {
        String logDir = AppLogger.getLogDir();
        // A null or empty log folder falls back to files/crash in the app's private storage.
        return TextUtils.isEmpty(logDir) ? fallbackDir : new File(logDir);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File dir = getCrashDir();
            // mkdirs creates missing parent folders too; when the folder can be neither found nor
            // made, no file is written but the report still goes out.
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                // The millisecond clock gives each crash its own name, crash_<millis>.log.
                File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
                // try-with-resources closes the stream, so the trace is written before the crash
                // is handed on.
                try (PrintStream out = new PrintStream(new FileOutputStream(file), true, StandardCharsets.UTF_8.name())) {
                    out.println("thread: " + thread.getName());
                    throwable.printStackTrace(out);
                }
            }
            AppLogger.reportException("uncaught exception in " + thread.getName(), throwable);
        } catch (IOException | RuntimeException e) {
            AppLogger.logInfo("CrashHandler", "recording the crash failed", e);
        } finally {
            // Runs in finally, so the previous handler receives the crash even when writing or
            // reporting failed.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
