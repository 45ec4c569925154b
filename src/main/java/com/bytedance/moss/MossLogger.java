/*
 * Static logging facade that forwards debug and error calls to a LogPrinter, by default one that
 * writes to the Android log.
 */
package com.bytedance.moss;

import android.util.Log;

public final class MossLogger {

    /**
     * Print log.
     */
    public interface LogPrinter {

        void debug(String tag, String format, Object... args);

        void error(String tag, String format, Object... args);
    }

    private static LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public void debug(String tag, String format, Object... args) {
            // Formatting is applied only when arguments are given, so a message with no args is
            // logged verbatim even if it contains % signs that String.format would reject.
            if (args == null || args.length == 0) {
                Log.d(tag, format);
            } else {
                Log.d(tag, String.format(format, args));
            }
        }

        @Override
        public void error(String tag, String format, Object... args) {
            if (args == null || args.length == 0) {
                Log.e(tag, format);
            } else {
                Log.e(tag, String.format(format, args));
            }
        }
    };

    /**
     * A null printer makes both static methods drop the message without output.
     */
    private static LogPrinter printer = defaultPrinter;

    public static void error(String tag, String format, Object... args) {
        if (printer != null) {
            printer.error(tag, format, args);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (printer != null) {
            printer.debug(tag, format, args);
        }
    }
}
