/*
 * Buffers monitor records in a two-level map, by log type and then header id, with every access
 * synchronized on the singleton. record appends to the matching list, and hasRecords tells
 * ReportSender whether a payload is worth packing. pack removes all lists for the payload's log
 * types, merges them per header id and lets the payload encode the result.
 */
package com.bytedance.apm.report;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Monitor records waiting to be reported, by log type and header id. Each payload type takes the
 * log types on its key list.
 */
public final class ReportDataManager {
    private static final ReportDataManager INSTANCE = new ReportDataManager();

    private static final List<String> LOG_KEYS = Arrays.asList("block_monitor", "serious_block_monitor", "api_all", "battery");
    private static final List<String> TRACE_KEYS = Arrays.asList("tracing");
    private static final List<String> EXCEPTION_KEYS = Arrays.asList("exception");

    private final Map<String, HashMap<Long, JSONArray>> records = new HashMap<>();

    private ReportDataManager() {
    }

    public static ReportDataManager getInstance() {
        return INSTANCE;
    }

    public List<String> getLogKeys() {
        return LOG_KEYS;
    }

    public List<String> getTraceKeys() {
        return TRACE_KEYS;
    }

    public List<String> getExceptionKeys() {
        return EXCEPTION_KEYS;
    }

    public synchronized void record(String logType, long headerId, JSONObject data) {
        HashMap<Long, JSONArray> byHeader = records.get(logType);
        if (byHeader == null) {
            byHeader = new HashMap<>();
            records.put(logType, byHeader);
        }
        JSONArray list = byHeader.get(headerId);
        if (list == null) {
            list = new JSONArray();
            byHeader.put(headerId, list);
        }
        list.put(data);
    }

    /**
     * Whether the payload would carry anything: records of its log types (or, for the log payload, pending events).
     */
    public synchronized boolean hasRecords(ReportPayload payload) {
        for (String key : payload.getKeys()) {
            // A key is present only while it holds at least one record, since record creates it
            // with its first entry and pack removes it whole.
            if (records.containsKey(key)) {
                return true;
            }
        }
        return payload instanceof ReportPayload.LogPayload && PendingLogBuffer.Holder.INSTANCE.hasEvents();
    }

    /**
     * Takes out the records of the payload's log types, by header id, and encodes them.
     */
    public byte[] pack(ReportPayload payload) {
        HashMap<Long, JSONArray> taken = new HashMap<>();
        synchronized (this) {
            for (String key : payload.getKeys()) {
                // Removing under the lock means a record made during encoding waits for the next
                // report, and the taken records are never put back, even when encode returns null.
                HashMap<Long, JSONArray> byHeader = records.remove(key);
                if (byHeader == null) {
                    continue;
                }
                for (Map.Entry<Long, JSONArray> entry : byHeader.entrySet()) {
                    JSONArray list = taken.get(entry.getKey());
                    if (list == null) {
                        taken.put(entry.getKey(), entry.getValue());
                    } else {
                        // Example: block_monitor {7:[a]} and api_all {7:[b], 9:[c]} merge to
                        // {7:[a, b], 9:[c]}, with the types taken in getKeys order.
                        for (int i = 0; i < entry.getValue().length(); i++) {
                            list.put(entry.getValue().opt(i));
                        }
                    }
                }
            }
        }
        // Encoding runs outside the lock, so threads that are recording are not held up by it.
        return payload.encode(taken);
    }
}
