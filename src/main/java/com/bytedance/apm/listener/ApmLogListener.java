/*
 * ReportSender calls onLog once per posted payload, with the byte count and the answer in data.
 */
package com.bytedance.apm.listener;

import org.json.JSONObject;

/**
 * Hears APM's own log lines (each report it sends, with its figures).
 */
public interface ApmLogListener {
    void onLog(String tag, String message, JSONObject data);
}
