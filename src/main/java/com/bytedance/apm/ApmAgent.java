/*
 * Wires the APM monitors together once per process and starts them on request. init must come
 * first: it keeps the application context, registers the ConfigManager as the IConfigManager
 * service, adds a BlockMonitor on the main looper to the collector manager, and hands b_2 a
 * recorder that files each record under "exception" and the default header id. start then stores
 * the default header, registers the app's service, starts the chosen battery, GPU and report
 * loops, and last pushes the settings into the ConfigManager. Both methods are synchronized on the
 * one instance, so their steps never interleave.
 */
package com.bytedance.apm;

import android.content.Context;
import android.os.Looper;

import com.bytedance.apm.block.FluencyMonitor;
import com.bytedance.apm.block.lifecycle.BlockMonitor;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.internal.ApmConfig;
import com.bytedance.apm.internal.ConfigManager;
import com.bytedance.apm.listener.ApmStartListener;
import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.report.ReportSender;
import com.bytedance.apm.transport.core.header.HeaderInfo;
import com.bytedance.apm.transport.core.header.HeaderInfoManager;
import com.bytedance.apm.transport.core.header.HeaderUtils;
import com.bytedance.b.a.a.a.b_2;
import com.bytedance.monitor.collector.CollectorEnabler;
import com.bytedance.monitor.collector.CollectorManager;
import com.bytedance.monitor.collector.graphics.GraphicsMonitor;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.apm.api.IApmService;
import com.bytedance.services.slardar.config.IConfigManager;
import com.ss.battery.BatteryCallback;
import com.ss.battery.BatteryMonitor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up the APM monitors when the app attaches (the settings service, the main thread's block monitor, the
 * fluency monitor that configures it from the settings, the caught-exception reporter's reports as "exception"
 * records), and starts them with the app's config: the default report header, the battery and GPU sampling, the
 * report schedule, and the settings.
 */
public final class ApmAgent {
    /**
     * Eager singleton with a private constructor, so every caller shares this instance's context
     * and ConfigManager.
     */
    private static final ApmAgent INSTANCE = new ApmAgent();

    /** Battery samples (current and capacity) every minute. */
    private static final int BATTERY_INTERVAL_MILLIS = 60000;
    /** A one-second GPU sample every minute. */
    private static final long GPU_LOOP_INTERVAL_MILLIS = 60000L;
    private static final long GPU_SAMPLE_MILLIS = 1000L;

    /**
     * Null until init, and also the flag that makes a second init return at once.
     */
    private Context context;
    private ConfigManager configManager;

    private ApmAgent() {
    }

    public static ApmAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held for the life of the process.
        this.context = context.getApplicationContext();
        configManager = new ConfigManager();
        ServiceManager.registerService(IConfigManager.class, configManager);
        CollectorManager.getInstance().register(new BlockMonitor(Looper.getMainLooper()));
        FluencyMonitor.getInstance();
        CollectorEnabler.setEnabled(true);
        b_2.setRecorder(record -> ReportDataManager.getInstance().record("exception", HeaderUtils.getDefaultKey(), record));
    }

    /** Starts what the config turns on; init must have run. */
    public synchronized void start(ApmStartConfig config) {
        HeaderInfo header = new HeaderInfo();
        for (Map.Entry<String, String> field : config.getHeader().entrySet()) {
            header.put(field.getKey(), field.getValue());
        }
        HeaderInfoManager.getInstance().putHeaderInfo(String.valueOf(HeaderUtils.getDefaultKey()), header);
        if (config.getApmService() != null) {
            ServiceManager.registerService(IApmService.class, config.getApmService());
        }
        if (config.isBatteryMonitor()) {
            // Battery sampling needs the context that init keeps, which is one reason start must
            // follow init.
            BatteryMonitor.start(context, new BatteryRecorder(), 5, BATTERY_INTERVAL_MILLIS);
        }
        if (config.isGpuMonitor()) {
            // The interval and sample length are set before the monitor starts, since ApmConfig
            // keeps the GPU loop off while they are still zero.
            ApmConfig.setGpuSampling(GPU_LOOP_INTERVAL_MILLIS, GPU_SAMPLE_MILLIS);
            GraphicsMonitor.startMonitor();
        }
        if (config.isReport()) {
            ReportSender.start(config.getDynamicParams(), config.getLogListener());
        }
        // onStartComplete fires once the monitors run but before the settings are applied; onReady
        // fires only after updateConfig has handed them to the listeners.
        ApmStartListener listener = config.getStartListener();
        if (listener != null) {
            listener.onStartComplete();
        }
        if (config.isBlockDetect()) {
            // The settings reach the ConfigManager only here, so without blockDetect no listener
            // gets a config and BlockMonitor never installs its printer.
            configManager.updateConfig(config.getSettings());
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    /** Each battery sample as a "battery" record for the next log report. */
    private static final class BatteryRecorder implements BatteryCallback {
        @Override
        public void onSample(float ampere, long charge) {
            // A JSONException drops only this sample; nothing is retried and the next sample comes
            // one interval later.
            try {
                JSONObject sample = new JSONObject();
                sample.put("log_type", "battery");
                sample.put("current", ampere);
                sample.put("capacity", charge);
                sample.put("timestamp", System.currentTimeMillis());
                ReportDataManager.getInstance().record("battery", HeaderUtils.getDefaultKey(), sample);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void release() {
        }
    }
}
