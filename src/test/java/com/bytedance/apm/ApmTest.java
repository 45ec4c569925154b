/*
 * Runs the monitoring library under Robolectric and checks what it reports by packing its queued
 * payloads and reading them back as JSON. Helpers unzip a packed payload, flatten log records,
 * stall a looper thread for a set time, and build the config that selects a block-monitor mode.
 * The tests cover block reports per mode, activity and click trace spans, DurationStats' recorded
 * values, and an instrumented OkHttp call against a local server. Two tests put the same header
 * info so that every logged batch carries aid 2291.
 */
package com.bytedance.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.apm.block.FluencyMonitor;
import com.bytedance.apm.block.lifecycle.BlockMonitor;
import com.bytedance.apm.block.lifecycle.DurationStats;
import com.bytedance.apm.executor.WorkExecutor;
import com.bytedance.apm.internal.ConfigManager;
import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.report.ReportPayload;
import com.bytedance.apm.transport.core.header.HeaderInfo;
import com.bytedance.apm.transport.core.header.HeaderInfoManager;
import com.bytedance.monitor.collector.CollectorManager;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.slardar.config.IConfigManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {

    /**
     * Inflates the gzip bytes to UTF-8 text and parses it as one JSON object. Try-with-resources
     * closes the stream even when inflating fails, and bad gzip or JSON throws out of the test.
     */
    static JSONObject unzip(byte[] gzip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    private static JSONArray logRecords() throws Exception {
        // Packs the pending log payload and takes its "list" array. The tests rely on each pack
        // returning only records added since the previous one, since every later call expects
        // exactly one record.
        JSONArray list = unzip(ReportDataManager.getInstance().pack(new ReportPayload.LogPayload())).getJSONArray("list");
        JSONArray records = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            // Every batch must carry the aid put into the header info by the tests.
            assertEquals(2291, list.getJSONObject(i).getJSONObject("header").getInt("aid"));
            JSONArray data = list.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                records.put(data.get(j));
            }
        }
        return records;
    }

    private static void block(Handler handler, long millis) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Both tasks run in post order on the handler's looper, so the latch opens only after the
        // sleep ends, leaving the looper stalled for about millis.
        handler.post(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
            }
        });
        handler.post(done::countDown);
        // Fails after five seconds instead of hanging if the looper never reaches the countdown.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Builds {"performance_modules":{"smooth":{"block_monitor_mode":mode}}} for
     * ConfigManager.updateConfig.
     */
    private static JSONObject mode(int mode) throws Exception {
        return new JSONObject().put("performance_modules",
                new JSONObject().put("smooth", new JSONObject().put("block_monitor_mode", mode)));
    }

    @Test
    public void fluencyMonitorReportsBlocksOverEachModesThreshold() throws Exception {
        HeaderInfoManager.getInstance().putHeaderInfo("0", new HeaderInfo().put("aid", 2291));
        HandlerThread ui = new HandlerThread("ui");
        ui.start();
        Handler handler = new Handler(ui.getLooper());
        ConfigManager settings = new ConfigManager();
        ServiceManager.registerService(IConfigManager.class, settings);
        // The block monitor watches the same looper that block() stalls. The result of
        // FluencyMonitor.getInstance() is discarded, so that call matters only for creating the
        // instance before any stall.
        CollectorManager.getInstance().register(new BlockMonitor(ui.getLooper()));
        FluencyMonitor.getInstance();

        settings.updateConfig(mode(0));
        // The assertions below expect this single stall to produce exactly one record, of type
        // block_monitor, with no stack field.
        block(handler, 300);
        JSONArray records = logRecords();
        assertEquals(1, records.length());
        assertEquals("block_monitor", records.getJSONObject(0).getString("log_type"));
        assertFalse(records.getJSONObject(0).has("stack"));

        settings.updateConfig(mode(11));
        // From these two stalls of 250 ms and 600 ms, only one record is expected, typed
        // serious_block_monitor.
        block(handler, 250);
        block(handler, 600);
        records = logRecords();
        assertEquals(1, records.length());
        assertEquals("serious_block_monitor", records.getJSONObject(0).getString("log_type"));

        settings.updateConfig(mode(1001));
        // In this mode the record carries a stack, which must show Thread.sleep because the ui
        // thread was inside block()'s sleep when it was captured.
        block(handler, 300);
        records = logRecords();
        assertEquals(1, records.length());
        assertTrue(records.getJSONObject(0).getString("stack").contains("java.lang.Thread.sleep"));
    }

    @Test
    public void activityAndClickAgentsRecordTraces() throws Exception {
        String page = "com.evtedor.app.main.MainTabActivity";
        // Each method gets a start trace and then an end trace, giving three completed spans for
        // the page.
        for (String method : new String[]{"onCreate", "onResume", "onWindowFocusChanged"}) {
            ActivityAgent.onTrace(page, method, true);
            ActivityAgent.onTrace(page, method, false);
        }
        View button = new View(RuntimeEnvironment.getApplication());
        button.setId(android.R.id.button1);
        // The button's id, android.R.id.button1, is expected back as the view_id tag "button1".
        ClickAgent.onClick(button);
        CountDownLatch flushed = new CountDownLatch(1);
        // Queues a countdown behind the work already on WorkExecutor. The test relies on that
        // executor running tasks in order, so the earlier trace and click work has finished when
        // the latch opens.
        WorkExecutor.getInstance().execute(flushed::countDown);
        assertTrue(flushed.await(5, TimeUnit.SECONDS));

        JSONArray spans = unzip(ReportDataManager.getInstance().pack(new ReportPayload.TracePayload())).getJSONArray("data");
        Map<String, JSONObject> byName = new HashMap<>();
        for (int i = 0; i < spans.length(); i++) {
            // The map keeps one span per name, so a size of four means exactly onCreate, onResume,
            // onWindowFocusChanged and click appeared.
            byName.put(spans.getJSONObject(i).getString("operation_name"), spans.getJSONObject(i));
        }
        assertEquals(4, byName.size());
        JSONObject create = byName.get("onCreate");
        JSONObject resume = byName.get("onResume");
        // The onResume span must point back at onCreate's span, and the page spans share one trace
        // id.
        assertEquals(create.getString("span_id"), resume.getString("reference_id"));
        assertEquals(create.getString("trace_id"), byName.get("onWindowFocusChanged").getString("trace_id"));
        assertEquals("page_load", resume.getString("log_type"));
        assertEquals(page, resume.getJSONObject("tags").getString("activity"));
        assertEquals("button1", byName.get("click").getJSONObject("tags").getString("view_id"));
    }

    @Test
    public void durationStatsSpreadOverThreshold() {
        DurationStats stats = new DurationStats();
        // The test pins the layout of values: after three records, the first one recorded sits at
        // index 2 and the latest at index 3.
        stats.record(50);
        stats.record(140);
        assertFalse(stats.exceedsThreshold());
        stats.record(151);
        assertEquals(50, stats.values[2]);
        assertEquals(151, stats.values[3]);
        assertTrue(stats.exceedsThreshold());
    }

    @Test
    public void instrumentedOkHttpClientRecordsCalls() throws Exception {
        HeaderInfoManager.getInstance().putHeaderInfo("0", new HeaderInfo().put("aid", 2291));
        // Binding to port 0 lets the OS pick a free port, which is read back through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/abtest", exchange -> {
            // A length of -1 sends the 404 with no response body, and closing the exchange ends
            // it.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            // The client is built through OkHttp3Instrumentation, and the test expects its call to
            // show up as the first log record.
            OkHttpClient client = OkHttp3Instrumentation.build(new OkHttpClient.Builder());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/abtest";
            // Try-with-resources closes the response before the log is read.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(404, response.code());
            }
            JSONObject call = logRecords().getJSONObject(0);
            assertEquals("api_all", call.getString("log_type"));
            assertEquals(url, call.getString("url"));
            assertEquals(404, call.getInt("status"));
        } finally {
            // Stops the server at once, with no delay, whether or not the assertions passed.
            server.stop(0);
        }
    }
}
