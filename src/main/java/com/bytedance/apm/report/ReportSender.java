/*
 * Runs a repeating send on its own HandlerThread. start posts the first round one interval out,
 * and each round reposts itself when it ends, so rounds never overlap and each gap is counted from
 * the end of the previous round. A round updates the stored default header in place, then packs,
 * posts and optionally logs each payload that has records. Packed records are already removed from
 * the buffer, so nothing is sent twice.
 */
package com.bytedance.apm.report;

import android.os.Handler;
import android.os.HandlerThread;

import com.bytedance.apm.core.ApmDynamicParams;
import com.bytedance.apm.listener.ApmLogListener;
import com.bytedance.apm.transport.core.header.HeaderInfo;
import com.bytedance.apm.transport.core.header.HeaderInfoManager;
import com.bytedance.apm.transport.core.header.HeaderUtils;
import com.bytedance.common.utility.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the monitor records to the collector: every interval, each payload (log, trace, exception) that has records
 * is packed and posted, gzipped, to the collector URL plus its type, through the SDKs' HTTP client (the app's own,
 * with its host replacement). The dynamic params refresh the default header first. Runs on the "apm_report"
 * thread; a report that fails is dropped.
 */
public final class ReportSender {
    static final String REPORT_URL = "https://apm.example/monitor/collect/";
    static final long INTERVAL_MILLIS = 30000L;

    private static final ReportPayload[] PAYLOADS = {new ReportPayload.LogPayload(), new ReportPayload.TracePayload(),
            new ReportPayload.ExceptionPayload()};

    private static HandlerThread thread;

    private ReportSender() {
    }

    /** Starts the schedule; one already running is stopped first. */
    public static synchronized void start(final ApmDynamicParams params, final ApmLogListener log) {
        if (thread != null) {
            // Quitting the old thread also throws away its pending round, so two schedules never
            // run at once.
            thread.quit();
        }
        thread = new HandlerThread("apm_report");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(params, log);
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        }, INTERVAL_MILLIS);
    }

    private static void send(ApmDynamicParams params, ApmLogListener log) {
        HeaderInfo header = HeaderInfoManager.getInstance().getHeaderInfo(String.valueOf(HeaderUtils.getDefaultKey()));
        if (header != null && params != null) {
            Map<String, String> common = params.getCommonParams();
            if (common != null) {
                for (Map.Entry<String, String> param : common.entrySet()) {
                    header.put(param.getKey(), param.getValue());
                }
            }
            header.put("user_id", params.getUserId());
        }
        // The order is fixed each round: log, then trace, then exception.
        for (ReportPayload payload : PAYLOADS) {
            if (!ReportDataManager.getInstance().hasRecords(payload)) {
                continue;
            }
            byte[] body = ReportDataManager.getInstance().pack(payload);
            // A null body means there is nothing to post for this payload in this round.
            if (body == null) {
                continue;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Content-Encoding", "gzip");
            String answer;
            try {
                answer = HttpClient.getInstance().post(REPORT_URL + payload.getType(), body, headers, null);
            } catch (Exception e) {
                // Any failure leaves answer null; org.json drops a null value, so the logged data
                // then carries only the byte count.
                answer = null;
            }
            if (log != null) {
                try {
                    log.onLog("APM-Slardar", "report " + payload.getType(),
                            new JSONObject().put("bytes", body.length).put("answer", answer));
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
