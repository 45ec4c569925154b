/*
 * Carries one page's name, duration and session row id to EventStore.insertPageEnd.
 */
package com.ss.android.common.applog;

/** The time (whole seconds) spent on one page, in one session. */
final class PageDuration {
    String pageName;
    int duration;
    long sessionId;
}
