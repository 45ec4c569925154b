/*
 * Starts the GPU monitor under Robolectric and waits until a sampled load appears in the captured
 * log, then drives the report step directly. The private static sample lists are reached by
 * reflection, cleared, filled with known values and reported. The packed log payload is then
 * inflated and parsed to check the average and maximum values in the event.
 */
package com.bytedance.monitor.collector.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.apm.internal.ApmConfig;
import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.report.ReportPayload;
import com.bytedance.apm.transport.core.header.HeaderInfo;
import com.bytedance.apm.transport.core.header.HeaderInfoManager;
import com.bytedance.monitor.collector.CollectorEnabler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GraphicsMonitorTest {

    /**
     * Reads a private static list field of GraphicsMonitor by name. get(null) works only because
     * the field is static, and the list returned is the live one, so clearing or adding to it
     * changes what report sees. The element type is unchecked, so the caller must ask for the type
     * the field really holds.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> samples(String name) throws Exception {
        Field field = GraphicsMonitor.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<T>) field.get(null);
    }

    @Test
    public void samplesThroughNativeStatisticsAndReportsGpuLoad() throws Exception {
        CollectorEnabler.setEnabled(true);
        ApmConfig.setGpuSampling(30, 10);
        GraphicsMonitor.startMonitor();

        String sample = null;
        // Polls the captured log up to 100 times with 50 ms pauses, about five seconds in all.
        // Each pass keeps the last matching line, and polling stops once one is found.
        for (int i = 0; i < 100 && sample == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("atrace_gpu")) {
                if (item.msg.startsWith("bytegpu: ")) {
                    sample = item.msg;
                }
            }
            Thread.sleep(50);
        }
        // The line has the form "bytegpu: <n>", so the second space-separated token is the load as
        // a whole number.
        long load = Long.parseLong(sample.split(" ")[1]);
        assertTrue(load >= 0 && load <= 100);

        // The five-minute report, over the samples of one window
        samples("byteGpuList").clear();
        samples("qcmGpuLoadList").clear();
        samples("mtkGpuLoadList").clear();
        List<Long> bytegpu = samples("byteGpuList");
        bytegpu.add(3L);
        bytegpu.add(4L);
        List<Double> qcm = samples("qcmGpuLoadList");
        qcm.add(0.25);
        qcm.add(0.75);
        Method report = GraphicsMonitor.class.getDeclaredMethod("report");
        report.setAccessible(true);
        report.invoke(null);

        // A header is registered under key "0" before packing. The payload's list and data arrays
        // are then read at index 0, so the GPU event must be the first packed record.
        HeaderInfoManager.getInstance().putHeaderInfo("0", new HeaderInfo().put("aid", 2291));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] gzip = ReportDataManager.getInstance().pack(new ReportPayload.LogPayload());
        // pack returns gzip bytes; they are inflated into memory and read back as UTF-8 JSON.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            in.transferTo(out);
        }
        JSONObject event = new JSONObject(out.toString("UTF-8")).getJSONArray("list").getJSONObject(0)
                .getJSONArray("data").getJSONObject(0);
        assertEquals("monitor_gpu_load", event.getString("service"));
        JSONObject values = event.getJSONObject("extra_values");
        // For samples 3 and 4 the mean is 3.5, and getLong yields 3 whether the stored average is
        // 3 or 3.5; the maximum is 4. The qcm samples 0.25 and 0.75 give a mean of 0.5 and a
        // maximum of 0.75, each compared within 1e-9.
        assertEquals(3, values.getLong("bytegpu_avg"));
        assertEquals(4, values.getLong("bytegpu_max"));
        assertEquals(0.5, values.getDouble("qcmgpu_avg"), 1e-9);
        assertEquals(0.75, values.getDouble("qcmgpu_max"), 1e-9);
    }
}
