/*
 * Measures startup in two ways. traceStart/traceEnd pairs, or their beginSpan/endSpan aliases,
 * time named page steps. traceWindowFocused measures from the process start to the first focused
 * page. Both kinds of result go to the single listener set with setReportListener. The static
 * reported and finished flags make the launch one-shot: after the first focus or a finish call, no
 * span or launch report is sent again. All state is guarded by the class lock.
 */
package com.evtedor.app.util;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

/**
 * Times the app's launch: from the process start to the first page that gets window focus, and
 * the lifecycle steps of the pages on the way. The launch is reported once, to the listener, with
 * whether it was the app's first (FirstLaunchUtil).
 */
public final class LaunchTracker {
    private static final String TAG = "LaunchTracker";
    /**
     * Set when the class initialises; before API 24 it stands in as the start, so those devices
     * measure from the first use of this class rather than from the process start.
     */
    private static final long CLASS_LOADED = SystemClock.elapsedRealtime();

    private static ReportListener reportListener;
    private static boolean reported;
    private static boolean finished;
    /**
     * Open spans keyed "page#step" with their start time; a second traceStart on the same key
     * overwrites the first start.
     */
    private static final java.util.Map<String, Long> spans = new java.util.HashMap<>();

    private LaunchTracker() {
    }

    public interface ReportListener {
        void onReport(long costTime, boolean firstLaunch, String pageLocation);

        /** One traced step of a page on the launch path, with its duration. */
        default void onSpanReport(long costTime, boolean firstLaunch, String module, String task) {
        }
    }

    public static synchronized void setReportListener(ReportListener listener) {
        reportListener = listener;
    }

    public static synchronized void traceStart(String page, String step) {
        spans.put(page + "#" + step, SystemClock.elapsedRealtime());
    }

    public static synchronized void traceEnd(String page, String step) {
        // Removing the entry makes an end without a start, or a repeated end, do nothing.
        Long start = spans.remove(page + "#" + step);
        if (start != null) {
            long cost = SystemClock.elapsedRealtime() - start;
            AppLogger.logDebug(TAG, page + " " + step + " took " + cost + "ms");
            // Steps are reported while the launch is still running.
            if (reportListener != null && !reported && !finished) {
                // This runs while holding the class lock, so a slow listener holds up every other
                // trace call.
                reportListener.onSpanReport(cost, FirstLaunchUtil.isFirstLaunch(), page, step);
            }
        }
    }

    public static void beginSpan(String page, String step) {
        traceStart(page, step);
    }

    public static void endSpan(String page, String step) {
        traceEnd(page, step);
    }

    /** The first page to get window focus ends the launch and reports it. */
    public static void traceWindowFocused(String page) {
        ReportListener listener;
        long cost;
        synchronized (LaunchTracker.class) {
            // Only the first focus reports, and not at all once finish has abandoned the launch.
            if (reported || finished) {
                return;
            }
            // Set inside the lock so two pages gaining focus at once still give a single report.
            reported = true;
            cost = SystemClock.elapsedRealtime() - processStart();
            listener = reportListener;
        }
        // Logging and the listener call run outside the lock, so other tracing threads aren't held
        // while they run.
        AppLogger.logInfo(TAG, "launch took " + cost + "ms to " + page);
        if (listener != null) {
            listener.onReport(cost, FirstLaunchUtil.isFirstLaunch(), page);
        }
    }

    /** The page left the launch path before it got focus: nothing is reported. */
    public static synchronized void finish(String page) {
        // A finish after the report is ignored; it only stops reports that haven't yet been sent.
        if (!reported) {
            finished = true;
            AppLogger.logInfo(TAG, "launch left at " + page);
        }
    }

    private static long processStart() {
        // Both values use the elapsedRealtime clock, so the difference is in ms: a start at 1000
        // and focus at 1850 give 850.
        return Build.VERSION.SDK_INT >= 24 ? Process.getStartElapsedRealtime() : CLASS_LOADED;
    }
}
