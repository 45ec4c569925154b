/*
 * A lazily created singleton subscribes to config refreshes when first built. On each refresh it
 * reads performance_modules.smooth.block_monitor_mode and narrows it to mode 0, 11, 101 or 1001.
 * It then builds a CollectorConfig holding stack sampling and block thresholds for that mode and
 * pushes it to CollectorManager's collectors. The manager's appliedConfig is state shared across
 * refreshes and decides which collectors are skipped on later pushes.
 */
package com.bytedance.apm.block;

import com.bytedance.apm.util.JsonUtils;
import com.bytedance.monitor.collector.CollectorConfig;
import com.bytedance.monitor.collector.CollectorManager;
import com.bytedance.monitor.collector.MonitorCollector;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.slardar.config.IConfigListener;
import com.bytedance.services.slardar.config.IConfigManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class FluencyMonitor implements IConfigListener {
    /**
     * Volatile so that threads passing the unlocked null check see a fully constructed instance.
     */
    private static volatile FluencyMonitor instance;
    private int mode = 0;

    @Override
    public void onReady() {
    }

    /**
     * Registration happens here, so the first getInstance call subscribes the singleton exactly
     * once.
     */
    private FluencyMonitor() {
        ServiceManager.getService(IConfigManager.class)
                .registerConfigListener(this);
    }

    public static FluencyMonitor getInstance() {
        if (instance == null) {
            synchronized (FluencyMonitor.class) {
                // The second check stops two threads that both passed the first check from
                // building two instances and registering twice.
                if (instance == null) {
                    instance = new FluencyMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void onRefresh(JSONObject jsonObject, boolean updated) {
        int block_monitor_mode;
        block_monitor_mode =
                JsonUtils.optInt(jsonObject, "performance_modules", "smooth", "block_monitor_mode");

        // unsupported values fall back to mode 0
        int tempMode = 0;
        // For example, a value of 50 matches no case, so the mode stays 0 and the 200/1000
        // thresholds apply.
        switch (block_monitor_mode) {
            case 0:
                tempMode = 0;
                break;
            case 11:
                tempMode = 11;
                break;
            case 101:
                tempMode = 101;
                break;
            case 1001:
                tempMode = 1001;
                break;
        }
        mode = tempMode;
        // This runs on every refresh, even when the mode is unchanged; the comparison against
        // appliedConfig below limits what collectors receive.
        dispatchConfig(mode);
    }

    /**
     * Modes 11 and 101 share the same thresholds. Mode 1001 sets only stackSampling and leaves the
     * thresholds as the builder starts them. The same config object goes to every collector and is
     * then kept as the applied config.
     */
    private void dispatchConfig(int mode) {
        CollectorManager monitorManager = CollectorManager.getInstance();
        CollectorConfig.Builder fluencyBuilder = new CollectorConfig.Builder();
// 配置数据
        switch (mode) {
            case 0:
                fluencyBuilder.stackSampling = false;
                fluencyBuilder.blockThreshold = 200;
                fluencyBuilder.seriousBlockThreshold = 1000;
                break;
            case 11:
            case 101:
                fluencyBuilder.stackSampling = false;
                fluencyBuilder.blockThreshold = 400;
                fluencyBuilder.seriousBlockThreshold = 500;
                break;
            case 1001:
                fluencyBuilder.stackSampling = true;
                break;
        }
// 配置
        CollectorConfig config = new CollectorConfig(fluencyBuilder);

        // On the first dispatch appliedConfig is null, so every collector gets the config.
        for (MonitorCollector collector : monitorManager.collectors) {
            if (monitorManager.appliedConfig != null) {
                // once a config was applied, only proc_monitor is updated, and only when its values change
                String name = collector.name;
                CollectorConfig newS = config;
                CollectorConfig oldS = monitorManager.appliedConfig;
                boolean needToUpdate = false;
                switch (name) {
                    case "proc_monitor":
                        // Moving from mode 11 to 101 gives equal values, so proc_monitor is
                        // skipped; moving from 0 to 11 changes blockThreshold from 200 to 400, so
                        // it is updated.
                        needToUpdate = newS.stackSampling != oldS.stackSampling || newS.blockThreshold != oldS.blockThreshold
                                || newS.seriousBlockThreshold != oldS.seriousBlockThreshold;
                        break;
                }
                if (!needToUpdate) continue;
            }
            collector.onConfig(config);
        }
        // The config is stored even when no collector received it, so the next refresh compares
        // against the latest values.
        monitorManager.appliedConfig = config;
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE) // 设置生命周期
    public @interface RunMode {
    }
}
