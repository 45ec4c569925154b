/*
 * A singleton that writes one debug log line per event, with the timestamp formatted by AppLog
 * first. isEnabled only mirrors the logger's debug switch, so callers can check it before record
 * and skip building the line.
 */
package com.ss.android.common.applog;

import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

/** Echoes every event to the debug log while debug logging is on. */
final class EventMonitor {
    private static final EventMonitor INSTANCE = new EventMonitor();

    static EventMonitor getInstance() {
        return INSTANCE;
    }

    boolean isEnabled() {
        return Logger.debug();
    }

    void record(String category, String tag, String label, long extValue, long value, long userId, long timestamp,
            JSONObject extJson) {
        Logger.d("EventMonitor", AppLog.formatTime(timestamp) + " " + category + " " + tag + " " + label + " "
                + extValue + " " + value + " " + userId + " " + extJson);
    }
}
