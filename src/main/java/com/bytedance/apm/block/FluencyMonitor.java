package com.bytedance.apm.block;

import com.bytedance.apm.o.h;
import com.bytedance.monitor.collector.f;
import com.bytedance.services.slardar.config.IConfigManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class FluencyMonitor implements com.bytedance.services.slardar.config.a_2 {
    private static volatile FluencyMonitor instance;
    private int mode = 0;

    @Override
    public void onReady() {
    }

    private FluencyMonitor() {
        com.bytedance.news.common.service.manager.c_2.a(IConfigManager.class)
                .registerConfigListener(this);
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance, and the constructor that registers the config listener runs at most once.
     */
    public static FluencyMonitor getInstance() {
        if (instance == null) {
            synchronized (FluencyMonitor.class) {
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
                h.a(jsonObject, "performance_modules", "smooth", "block_monitor_mode");

        // unsupported values fall back to mode 0
        int tempMode = 0;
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
        dispatchConfig(mode);
    }

    /**
     * Modes 11 and 101 share the same thresholds. Mode 1001 sets only a and leaves b and c as the
     * builder starts them. The same e object goes to every collector and is then kept as c.
     */
    private void dispatchConfig(int mode) {
        f monitorManager = f.a();
        com.bytedance.monitor.collector.e.a_2 fluencyBuilder = new com.bytedance.monitor.collector.e.a_2();
// 配置数据
        switch (mode) {
            case 0:
                fluencyBuilder.a = false;
                fluencyBuilder.b = 200;
                fluencyBuilder.c = 1000;
                break;
            case 11:
            case 101:
                fluencyBuilder.a = false;
                fluencyBuilder.b = 400;
                fluencyBuilder.c = 500;
                break;
            case 1001:
                fluencyBuilder.a = true;
                break;
        }
// 配置
        com.bytedance.monitor.collector.e config = new com.bytedance.monitor.collector.e(fluencyBuilder);

        for (com.bytedance.monitor.collector.b_2 collector : monitorManager.a) {
            if (monitorManager.c != null) {
                // once a config was applied, only proc_monitor is updated, and only when its values change
                String name = collector.a;
                com.bytedance.monitor.collector.e newS = config;
                com.bytedance.monitor.collector.e oldS = monitorManager.c;
                boolean needToUpdate = false;
                switch (name) {
                    case "proc_monitor":
                        needToUpdate = newS.a != oldS.a || newS.b != oldS.b || newS.c != oldS.c;
                        break;
                }
                if (!needToUpdate) continue;
            }
            collector.a(config);
        }
        // Saved only after the loop, so the comparison above still sees the previously applied
        // config. Moving this earlier would make old and new equal, and proc_monitor would never
        // be updated again.
        monitorManager.c = config;
    }

    @Retention(RetentionPolicy.SOURCE) // 设置生命周期
    public @interface RunMode {
    }
}
