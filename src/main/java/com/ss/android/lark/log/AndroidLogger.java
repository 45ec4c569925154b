/*
 * Sends every logging call straight to android.util.Log at the matching priority. Nothing passes
 * through LogDispatcher, no minimum level is applied and nothing is written to files. The
 * throwable variants forward their Throwable as given, while the plain variants pass null for it,
 * so each call produces a single logcat entry.
 */
package com.ss.android.lark.log;

public final class AndroidLogger extends BaseLogger {

    /**
     * The constructor is package-private, so instances can only be created inside this package.
     */
    AndroidLogger() {

    }

    /**
     * 实现Logger2接口，直接输出到 android.util.Log
     */

    @Override
    public final void errorWithThrowable(String tag, String message, Throwable tr) {
        android.util.Log.e(tag, message, tr);
    }

    @Override
    public final void infoWithThrowable(String tag, String message, Throwable tr) {
        android.util.Log.i(tag, message, tr);
    }

    @Override
    public final void verboseWithThrowable(String tag, String message, Throwable tr) {
        android.util.Log.v(tag, message, tr);
    }

    @Override
    public final void debugWithThrowable(String tag, String message, Throwable tr) {
        android.util.Log.d(tag, message, tr);
    }

    @Override
    public final void warnWithThrowable(String tag, String message, Throwable tr) {
        android.util.Log.w(tag, message, tr);
    }

    @Override
    public final void wtfWithThrowable(String tag, String message, Throwable tr) {
        android.util.Log.wtf(tag, message, tr);
    }

    @Override
    public final void logBlock(String tag, String info, String remark) {
        // Puts dashes around the header and the remark on the next line, all at DEBUG priority;
        // for example, info "req" with remark "body" gives "------req------\nbody".
        android.util.Log.d(tag, "------" + info + "------\n" + remark);
    }

    @Override
    public final void logDebugText(String tag, String message, String remark) {
        // Uses the same layout and DEBUG priority as logBlock, so both methods print the same
        // output for the same arguments.
        android.util.Log.d(tag, "------" + message + "------\n" + remark);
    }

    @Override
    public final void info(String tag, String message) {
        android.util.Log.i(tag, message, null);
    }

    @Override
    public final void verbose(String tag, String message) {
        android.util.Log.v(tag, message, null);
    }

    @Override
    public final void debug(String tag, String message) {
        android.util.Log.d(tag, message, null);
    }

    @Override
    public final void warn(String tag, String message) {
        android.util.Log.w(tag, message, null);
    }

    @Override
    public final void wtf(String tag, String message) {
        android.util.Log.wtf(tag, message, null);
    }

}
