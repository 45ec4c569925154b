/*
 * Immutable snapshot of the start options, built through its Builder and read by ApmAgent.start.
 * The builder gathers header fields in insertion order, nullable listeners and services, settings
 * that default to an empty object, and four monitor switches that all default to false. build
 * copies the header, so later builder calls do not change a config already built.
 */
package com.bytedance.apm.config;

import com.bytedance.apm.core.ApmDynamicParams;
import com.bytedance.apm.listener.ApmLogListener;
import com.bytedance.apm.listener.ApmStartListener;
import com.bytedance.memory.MemoryWidget;
import com.bytedance.services.apm.api.IApmService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the app starts APM with (ApmAgent.start): the report header fields, its listeners and dynamic params, the
 * monitoring settings, and which monitors run. Unset settings are the monitors' own defaults (block monitor mode 0);
 * each monitor stays off until its builder call turns it on.
 */
public final class ApmStartConfig {
    private final Map<String, String> header;
    private final IApmService apmService;
    private final ApmLogListener logListener;
    private final ApmStartListener startListener;
    private final ApmDynamicParams dynamicParams;
    private final JSONObject settings;
    private final boolean blockDetect;
    private final boolean batteryMonitor;
    private final boolean gpuMonitor;
    private final boolean report;

    private ApmStartConfig(Builder builder) {
        // The header is copied and wrapped, so it is read-only, keeps insertion order and is
        // detached from the builder; the settings, listeners and services are shared references.
        header = Collections.unmodifiableMap(new LinkedHashMap<>(builder.header));
        // Null means start registers no IApmService.
        apmService = builder.apmService;
        // Null means ReportSender posts without logging each report.
        logListener = builder.logListener;
        // Null means start skips both listener calls.
        startListener = builder.startListener;
        // Null means ReportSender leaves the default header as it is before each round.
        dynamicParams = builder.dynamicParams;
        settings = builder.settings;
        blockDetect = builder.blockDetect;
        batteryMonitor = builder.batteryMonitor;
        gpuMonitor = builder.gpuMonitor;
        report = builder.report;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public IApmService getApmService() {
        return apmService;
    }

    public ApmLogListener getLogListener() {
        return logListener;
    }

    public ApmStartListener getStartListener() {
        return startListener;
    }

    public ApmDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public boolean isBlockDetect() {
        return blockDetect;
    }

    public boolean isBatteryMonitor() {
        return batteryMonitor;
    }

    public boolean isGpuMonitor() {
        return gpuMonitor;
    }

    public boolean isReport() {
        return report;
    }

    public static final class Builder {
        /**
         * Insertion-ordered; a repeated key keeps its first position but takes the last value.
         */
        private final Map<String, String> header = new LinkedHashMap<>();
        private IApmService apmService;
        private ApmLogListener logListener;
        private ApmStartListener startListener;
        private ApmDynamicParams dynamicParams;
        /**
         * Starts as an empty object, so start always passes a non-null config to the
         * ConfigManager.
         */
        private JSONObject settings = new JSONObject();
        private boolean blockDetect;
        private boolean batteryMonitor;
        private boolean gpuMonitor;
        private boolean report;

        private Builder() {
        }

        public Builder apmService(IApmService service) {
            apmService = service;
            return this;
        }

        public Builder logListener(ApmLogListener listener) {
            logListener = listener;
            return this;
        }

        public Builder startListener(ApmStartListener listener) {
            startListener = listener;
            return this;
        }

        public Builder dynamicParams(ApmDynamicParams params) {
            dynamicParams = params;
            return this;
        }

        /** A field of the default report header (aid, device_id, app_version, ...). */
        public Builder header(String key, String value) {
            header.put(key, value);
            return this;
        }

        /** A memory widget: its stand-in has nothing to run, so the config does not keep it. */
        public Builder widget(MemoryWidget widget) {
            return this;
        }

        /** The monitoring settings (FluencyMonitor reads performance_modules.smooth.block_monitor_mode); null keeps the defaults. */
        public Builder settings(JSONObject value) {
            // A null argument leaves the earlier value, so settings(x) followed by settings(null)
            // keeps x.
            if (value != null) {
                settings = value;
            }
            return this;
        }

        /** The main thread's stall monitor, configured by the settings. */
        public Builder blockDetect() {
            // This switch also decides whether start applies the settings at all.
            blockDetect = true;
            return this;
        }

        /** Battery current and capacity samples as "battery" records. */
        public Builder batteryMonitor() {
            batteryMonitor = true;
            return this;
        }

        /** The GPU load sampling loop (GraphicsMonitor). */
        public Builder gpuMonitor() {
            gpuMonitor = true;
            return this;
        }

        /** Reports posted to the collector on a schedule. */
        public Builder report() {
            report = true;
            return this;
        }

        public ApmStartConfig build() {
            // Each build copies the header afresh, so one builder can produce several independent
            // configs.
            return new ApmStartConfig(this);
        }
    }
}
