/*
 * Collects events in one JSONArray under the instance lock. drain swaps in a fresh array, so the
 * caller owns the returned array and later adds go to the next report. The Holder class creates
 * the single instance on first use.
 */
package com.bytedance.apm.report;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events waiting for the next log report (EventReporter puts them here); drain hands them over
 * once.
 */
public final class PendingLogBuffer {
    private JSONArray events = new JSONArray();

    private PendingLogBuffer() {
    }

    public synchronized void add(JSONObject event) {
        events.put(event);
    }

    public synchronized boolean hasEvents() {
        return events.length() > 0;
    }

    public synchronized JSONArray drain() {
        JSONArray drained = events;
        events = new JSONArray();
        return drained;
    }

    public static final class Holder {
        public static final PendingLogBuffer INSTANCE = new PendingLogBuffer();

        private Holder() {
        }
    }
}
