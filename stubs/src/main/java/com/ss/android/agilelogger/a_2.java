/*
 * Stand-in for the agile logger SDK's facade (com.ss.android.agilelogger, not served by any
 * registry): each line goes to logcat and, once a configuration is set, is appended to
 * <log dir>/app.log. Only the members AppLogger calls.
 */
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class a_2 {
    /** The configuration in use, null until a(b_2) is called. */
    public static volatile com.ss.android.agilelogger.b_2 a;

    private static a_3 statusListener;
    private static boolean debug;
    private static String wrapperClass;
    private static PrintWriter writer;

    private a_2() {
    }

    /** Prepares the logger for a configuration. */
    public static void a() {
    }

    /** The class whose frames are skipped when a caller is looked up. */
    public static void a(String className) {
        wrapperClass = className;
    }

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    public static void a(a_3 listener) {
        statusListener = listener;
    }

    /** Starts writing to the configured directory and reports how that went. */
    public static synchronized void a(com.ss.android.agilelogger.b_2 config) {
        a = config;
        b_2 status;
        try {
            File dir = new File(config.logDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            writer = new PrintWriter(new FileWriter(new File(dir, "app.log"), true));
            status = b_2.SUCCESS;
        } catch (IOException e) {
            writer = null;
            status = b_2.FAILED;
        }
        if (statusListener != null) {
            statusListener.a(status);
        }
    }

    public static void a(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void a(String tag, String msg, Throwable tr) {
        write(Log.VERBOSE, tag, msg, tr);
    }

    public static void b(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void b(String tag, String msg, Throwable tr) {
        write(Log.INFO, tag, msg, tr);
    }

    public static void c(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    /** Flushes what is written. */
    public static synchronized void d() {
        if (writer != null) {
            writer.flush();
        }
    }

    /** Closes the log file. */
    public static synchronized void f() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    private static synchronized void write(int level, String tag, String msg, Throwable tr) {
        String text = msg == null ? "" : msg;
        if (tr != null) {
            StringWriter trace = new StringWriter();
            tr.printStackTrace(new PrintWriter(trace));
            text = text + '\n' + trace;
        }
        Log.println(level, tag == null ? "" : tag, text);
        if (writer != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.println(time + " " + "VDIWE".charAt(Math.max(0, Math.min(4, level - Log.VERBOSE))) + " " + tag + ": " + text);
            if (debug) {
                writer.flush();
            }
        }
    }

    /** Hears whether starting the logger worked. */
    public interface a_3 {
        void a(b_2 status);
    }

    /** The outcome of starting the logger. */
    public enum b_2 {
        SUCCESS, FAILED
    }
}
