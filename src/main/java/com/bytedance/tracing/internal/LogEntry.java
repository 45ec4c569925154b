/*
 * Holds an immutable pair of timestamp and message that serialises to a two-key JSON object for a
 * span's logs.
 */
package com.bytedance.tracing.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A timed note inside a span.
 */
public final class LogEntry {
    private final long timestamp;
    private final String message;

    public LogEntry(long timestamp, String message) {
        this.timestamp = timestamp;
        this.message = message;
    }

    /**
     * A null message leaves the "message" key out, since org.json's put removes a key given null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("message", message);
        return json;
    }
}
