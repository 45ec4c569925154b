package com.bytedance.b.a.a.a;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the monitoring SDK's caught-exception reporter (com.bytedance.b.a.a.a.b_2, not served): its upload
 * service is not rebuilt. It writes each report to logcat and hands it, as an "exception" record (title, data,
 * stack), to the APM that set itself as the recorder (the app's ApmAgent at init), which posts it with its reports.
 */
public final class b_2 {
    private static final String TAG = "ExceptionReporter";

    private static volatile Consumer<JSONObject> recorder;

    private b_2() {
    }

    public static void setRecorder(Consumer<JSONObject> apm) {
        recorder = apm;
    }

    public static void a(Throwable throwable, String title, Map data) {
        Log.w(TAG, title + " " + data, throwable);
        Consumer<JSONObject> apm = recorder;
        if (apm == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("log_type", "exception");
            record.put("title", title);
            record.put("data", JSONObject.wrap(data));
            record.put("stack", Log.getStackTraceString(throwable));
            record.put("timestamp", System.currentTimeMillis());
            apm.accept(record);
        } catch (JSONException ignored) {
        }
    }
}
