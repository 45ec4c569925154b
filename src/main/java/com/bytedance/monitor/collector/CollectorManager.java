/*
 * Keeps a singleton list of collectors and the config most recently applied to them.
 */
package com.bytedance.monitor.collector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered collectors, and the config last applied to them.
 */
public final class CollectorManager {
    private static final CollectorManager INSTANCE = new CollectorManager();

    public final List<MonitorCollector> collectors = new CopyOnWriteArrayList<>();

    public volatile CollectorConfig appliedConfig;

    private CollectorManager() {
    }

    public static CollectorManager getInstance() {
        return INSTANCE;
    }

    public void register(MonitorCollector collector) {
        collectors.add(collector);
        // A collector registered after a config was applied receives it at once; before any config
        // exists it gets nothing until one is applied.
        if (appliedConfig != null) {
            collector.onConfig(appliedConfig);
        }
    }
}
