/*
 * Wraps an event and its two JSON payloads in a "service_monitor" record stamped with the call
 * time, and queues that record for the next log report.
 */
package com.bytedance.report.event;

import com.bytedance.apm.report.PendingLogBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monitor events: each is queued in the APM's pending log buffer and goes out with the next log
 * report.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, JSONObject metrics, JSONObject extra) {
        try {
            JSONObject record = new JSONObject();
            record.put("log_type", "service_monitor");
            record.put("service", event);
            // In org.json, put with a null value removes the key, so a null metrics or extra
            // object leaves the record without it.
            record.put("extra_values", metrics);
            record.put("extra_status", extra);
            record.put("timestamp", System.currentTimeMillis());
            PendingLogBuffer.Holder.INSTANCE.add(record);
        } catch (JSONException ignored) {
        }
    }
}
