/*
 * Forwards AppLog's error reports to the one Listener the app has set, held in a volatile static
 * field. When no listener is set, reports are dropped without notice.
 */
package com.ss.android.common.applog;

/**
 * Reports dropped or oversized events to the app's listener. type 1 = event dropped (code 0 no category or tag,
 * 2 blocked, 3 not running, 4 no session); type 5 = oversized (extra: category, tag, label, length).
 */
public final class ErrorReporter {
    public interface Listener {
        void onError(int type, int code, Object[] extra);
    }

    private static volatile Listener listener;

    private ErrorReporter() {
    }

    public static void setListener(Listener value) {
        listener = value;
    }

    static void report(int type, int code, Object[] extra) {
        // Reads the volatile field once, so a concurrent setListener(null) cannot clear it between
        // the null check and the call.
        Listener l = listener;
        if (l != null) {
            l.onError(type, code, extra);
        }
    }
}
