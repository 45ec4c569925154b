package com.bytedance.apm;

import android.content.Context;
import android.os.Looper;

import com.bytedance.apm.block.FluencyMonitor;
import com.bytedance.apm.block.lifecycle.BlockMonitor;
import com.bytedance.apm.internal.ConfigManager;
import com.bytedance.monitor.collector.CollectorEnabler;
import com.bytedance.monitor.collector.CollectorManager;
import com.bytedance.monitor.collector.graphics.GraphicsMonitor;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.slardar.config.IConfigManager;

/**
 * Starts the APM monitors: the settings service, the main thread's block monitor, the fluency
 * monitor that configures it from the settings, and the GPU monitor (whose loop runs once
 * ApmConfig has its intervals).
 */
public final class ApmAgent {
    private static final ApmAgent INSTANCE = new ApmAgent();

    private Context context;

    private ApmAgent() {
    }

    public static ApmAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        ServiceManager.registerService(IConfigManager.class, new ConfigManager());
        CollectorManager.getInstance().register(new BlockMonitor(Looper.getMainLooper()));
        FluencyMonitor.getInstance();
        CollectorEnabler.setEnabled(true);
        GraphicsMonitor.startMonitor();
    }
}
