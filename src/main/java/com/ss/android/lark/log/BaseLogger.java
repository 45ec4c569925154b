/*
 * Gives every Logger2 method shown here an empty body, so a subclass overrides only the levels it
 * handles. Any call it does not override is silently dropped, with no output and no error.
 * LarkLogger extends it this way and keeps the defaults for the debug, verbose, block and
 * debug-text calls.
 */
package com.ss.android.lark.log;

import java.util.Map;

public abstract class BaseLogger implements Logger2 {
    /*
     * with Throwable
     * */
    @Override
    public void infoWithThrowable(String tag, String msg, Throwable thr) {
    }

    @Override
    public void warnWithThrowable(String tag, String msg, Throwable thr) {
    }

    @Override
    public void errorWithThrowable(String tag, String msg, Throwable thr) {
    }

    @Override
    public void wtfWithThrowable(String tag, String msg, Throwable thr) {
    }

    /*
     * info
     * */
    @Override
    public void info(String tag, String msg) {
    }

    /*
     * debug
     * */
    @Override
    public void debug(String tag, String msg) {
    }

    /**
     * LarkLogger overrides neither debug variant nor either verbose variant, so through it these
     * calls produce nothing.
     */
    @Override
    public void debugWithThrowable(String tag, String msg, Throwable thr) {
    }

    /*
     * verbose
     * */
    @Override
    public void verbose(String tag, String msg) {
    }

    @Override
    public void verboseWithThrowable(String tag, String msg, Throwable thr) {
    }

    /*
     * warn
     * */
    @Override
    public void warn(String tag, String msg) {
    }

    /*
     * wtf
     * */
    @Override
    public void wtf(String tag, String msg) {
    }

    /**
     * logBlock and logDebugText also stay no-ops in LarkLogger, so block and debug-text content is
     * discarded there.
     */
    @Override
    public void logBlock(final String tag, final String prefix, final String content) {
    }

    @Override
    public void logDebugText(final String tag, final String fileTag, final String content) {
    }

    /*
    * logEvent
    * */
    @Override
    public void logEvent(int priority, String tag, String[] tags, String msg, Map<String, String> extra) {
    }
}
