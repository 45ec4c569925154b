package com.evtedor.app.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the app's launch: each start-up page's lifecycle steps (traceStart/traceEnd, under the other names
 * beginSpan/endSpan) are reported as spans, and the first window focus of the launch reports the whole cost
 * since the tracker first ran, once per process.
 */
public final class LaunchTracker {

    public interface ReportListener {
        void onReport(long costTime, boolean firstLaunch, String pageLocation);

        void onSpanReport(long costTime, boolean firstLaunch, String module, String task);
    }

    private static final long START = SystemClock.elapsedRealtime();
    private static final Map<String, Long> SPANS = new HashMap<>();
    private static ReportListener listener;
    private static boolean firstLaunch;
    private static boolean finished;

    private LaunchTracker() {
    }

    public static synchronized void setReportListener(ReportListener reportListener) {
        listener = reportListener;
    }

    /** Whether this launch is the app's first since install; set once the app knows. */
    public static synchronized void setFirstLaunch(boolean first) {
        firstLaunch = first;
    }

    public static synchronized void traceStart(String module, String task) {
        if (!finished) {
            SPANS.put(module + "#" + task, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void traceEnd(String module, String task) {
        Long begin = SPANS.remove(module + "#" + task);
        if (begin != null && listener != null) {
            listener.onSpanReport(SystemClock.elapsedRealtime() - begin, firstLaunch, module, task);
        }
    }

    /** The launch ends at the first page that gets window focus. */
    public static synchronized void traceWindowFocused(String pageLocation) {
        if (finished) {
            return;
        }
        finished = true;
        SPANS.clear();
        if (listener != null) {
            listener.onReport(SystemClock.elapsedRealtime() - START, firstLaunch, pageLocation);
        }
    }

    public static void beginSpan(String module, String task) {
        traceStart(module, task);
    }

    public static void endSpan(String module, String task) {
        traceEnd(module, task);
    }

    public static void finish(String pageLocation) {
        traceWindowFocused(pageLocation);
    }
}
