/*
 * Callback that decides whether a thread's uncaught throwable should be absorbed by the guard.
 */
package com.bytedance.platform.godzilla.logging;

public interface CrashFilter {
    boolean shouldHandle(Thread t, Throwable e) throws Throwable;
}
