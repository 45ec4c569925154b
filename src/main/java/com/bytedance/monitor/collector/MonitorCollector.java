/*
 * Serves as the base for named monitors; CollectorManager.register hands each one the current
 * CollectorConfig through onConfig.
 */
package com.bytedance.monitor.collector;

/**
 * A monitor that takes its settings from the collector config (see CollectorManager).
 */
public abstract class MonitorCollector {
    public final String name;

    protected MonitorCollector(String name) {
        this.name = name;
    }

    public abstract void onConfig(CollectorConfig config);
}
