/*
 * Sender packs session's terminate and nextSession's launch, and then every session when
 * flushEvents is set.
 */
package com.ss.android.common.applog;

/** A session ended (session) and/or a page session began (nextSession); flushEvents asks for an upload now. */
final class SessionMessage extends EventItem {
    Session session;
    Session nextSession;
    boolean flushEvents;
}
