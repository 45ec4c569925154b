/*
 * Mutable session state passed between AppLog, EventStore and SessionMessage. An id of 0 or less
 * marks a session with no stored row, which EventStore.pack skips.
 */
package com.ss.android.common.applog;

/** One use of the app: id is its row in EventStore, sessionId the uuid the collector sees. */
final class Session {
    long id;
    String sessionId;
    long startTime;
    long lastTime;
    long seq;
    int eventCount;
    String romVersion;
    String region;
    boolean nonPage;
    boolean paused;
}
