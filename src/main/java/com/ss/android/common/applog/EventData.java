/*
 * A plain mutable record carried from an onEvent call to EventStore.insertEvent, which writes each
 * field to the event table column of the matching name.
 */
package com.ss.android.common.applog;

/** One onEvent call as stored: v1 fields, or "event_v3" with the name in tag and the params in extJson. */
final class EventData {
    long id;
    String category;
    String tag;
    String label;
    long value;
    long extValue;
    String extJson;
    boolean isAd;
    boolean skipRealTime;
    long userId;
    int userType;
    int userIsLogin;
    int userIsAuth;
    long timestamp;
    long sessionId;
    long eventIndex;
}
