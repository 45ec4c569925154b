/*
 * Marks an event as v3 and hands it to AppLog without touching the caller's object.
 */
package com.ss.android.common.event;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a named v3 event (params as given) through AppLog. */
public final class EventSender {
    private EventSender() {
    }

    public static void send(String event, JSONObject params) {
        JSONObject copy;
        try {
            // The round trip through text gives a separate object, so the "_event_v3" flag never
            // lands in the caller's params. A null params becomes an empty object.
            copy = params == null ? new JSONObject() : new JSONObject(params.toString());
            copy.put("_event_v3", 1);
        } catch (JSONException e) {
            // The event is dropped silently if the copy cannot be made.
            return;
        }
        AppLog.onEvent("event_v3", event, copy);
    }
}
