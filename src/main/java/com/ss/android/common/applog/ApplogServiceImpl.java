/*
 * Replays the events OpenTargets holds from before setup, but does nothing while the volatile
 * isServicePrepared flag is still false.
 */
package com.ss.android.common.applog;

/** Marks AppLog ready for the services that log through it; events held before that are replayed. */
final class ApplogServiceImpl {
    static volatile boolean isServicePrepared;

    private ApplogServiceImpl() {
    }

    static void handleCachedData() {
        if (isServicePrepared) {
            OpenTargets.getInstance().replay();
        }
    }
}
