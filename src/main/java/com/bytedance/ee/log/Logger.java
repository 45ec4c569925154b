/*
 * Error logging under short names, forwarded to Logger2. exception logs the throwable's string
 * form as the message, together with the throwable itself.
 */
package com.bytedance.ee.log;

/**
 * The log calls under the short names that the share helper uses, written on {@link Logger2}.
 */
public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void exception(String tag, Throwable tr) {
        Logger2.errorWithCause(tag, String.valueOf(tr), tr);
    }
}
