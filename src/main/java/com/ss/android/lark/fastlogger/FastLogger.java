/*
 * Process-wide static logging front end. Until init runs, messages go to a LogcatPrinter. The init
 * method replaces it with a CompositePrinter holding one memory-mapped file appender. The log and
 * flush methods read the shared logger once and do nothing when it is null. After release clears
 * it, every call is a no-op until init runs again.
 */
package com.ss.android.lark.fastlogger;

import android.text.TextUtils;

import com.ss.android.lark.fastlogger.appender.Appender;
import com.ss.android.lark.fastlogger.appender.MmapAppender;
import com.ss.android.lark.fastlogger.printer.CompositePrinter;
import com.ss.android.lark.fastlogger.printer.LogcatPrinter;
import com.ss.android.lark.fastlogger.printer.Printer;
import com.ss.android.lark.fastlogger.processor.PassThroughProcessor;
import com.ss.android.lark.fastlogger.processor.Processor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Class for logging.
 */
public final class FastLogger {

    /**
     * Shared by all static methods; log, flush, release and logRaw each copy it to a local before
     * use.
     */
    private static Printer logger = new LogcatPrinter();

    /**
     * Precondition: logFilePath must have a parent directory, since the mmap buffer is placed next
     * to it. The earlyLogLevel value becomes the appender's minimum level.
     */
    public static void init(String logFilePath, int earlyLogLevel, String logFileName, MmapAppender.Decorator decorator) {
        Processor messageProcessor = new PassThroughProcessor();
        CompositePrinter.CompositePrinterBuilder printerBuilder = new CompositePrinter.CompositePrinterBuilder();
        MmapAppender.AppenderBuilder appenderBuilder = new MmapAppender.AppenderBuilder()
                .setLogFilePath(logFilePath)
                .setLevel(earlyLogLevel);
        File logFile = new File(logFilePath);
        // For example, logFilePath "/data/logs/app.log" with a null or empty name gives
        // "/data/logs/main.mmap".
        String realLogFileName = TextUtils.isEmpty(logFileName) ? "main" : logFileName;
        String mmapPath = logFile.getParentFile().getAbsolutePath() + File.separator + realLogFileName + ".mmap";
        MmapAppender appender = appenderBuilder
                .setBufferPath(mmapPath)
                .setFormatter(messageProcessor)
                .disableCompression()
                .useLargeBuffer()
                .setDecorator(decorator)
                .build();
        logger = printerBuilder
                .addAppender(appender)
                .build();
    }

    public static void log(int level, String tag, String msg) {
        Printer printer = logger;
        if (printer != null) {
            printer.println(level, tag, msg);
        }
    }

    public static void flush() {
        Printer printer = logger;
        if (printer != null) {
            // Hands off to the current printer's start method.
            printer.start();
        }
    }

    public static void release() {
        Printer printer = logger;
        if (printer != null) {
            printer.stop();
        }
        // Leaves later log, flush and logRaw calls as no-ops until init is called again.
        logger = null;
    }

    public static String getStackTraceString(Throwable thrown) {
        // No stack trace when an UnknownHostException is anywhere in the cause chain
        for (Throwable tr = thrown; tr != null; tr = tr.getCause()) {
            if (tr instanceof UnknownHostException) {
                return "";
            }
        }

        // Prints the full trace, including causes, into an in-memory string instead of a stream.
        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        thrown.printStackTrace(pw);
        pw.flush();
        return w.toString();
    }

    /**
     * Writes the message unchanged to the first MmapAppender only. It skips the level check,
     * formatter, decorator and line separator that write applies.
     */
    public static void logRaw(String rawMessage) {
        Printer printer = logger;
        if (printer instanceof CompositePrinter) {
            for (Appender appender : ((CompositePrinter) printer).getAppenders()) {
                if (appender instanceof MmapAppender) {
                    ((MmapAppender) appender).writeRaw(rawMessage);
                    break;
                }
            }
        }
    }
}
