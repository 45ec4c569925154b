/*
 * Stores the latest settings object and fans it out to listeners kept in a copy-on-write list, so
 * a registration during an update does not disturb the loop. A listener gets onReady with the
 * first update, or at registration when settings already exist. The onRefresh flag is true for
 * updates and false for that catch-up call.
 */
package com.bytedance.apm.internal;

import com.bytedance.services.slardar.config.IConfigListener;
import com.bytedance.services.slardar.config.IConfigManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Holds the monitoring settings and hands each new version to the listeners; a listener that
 * registers after settings arrived gets the current ones at once.
 */
public final class ConfigManager implements IConfigManager {
    private final List<IConfigListener> listeners = new CopyOnWriteArrayList<>();
    private volatile JSONObject config;

    @Override
    public void registerConfigListener(IConfigListener listener) {
        listeners.add(listener);
        JSONObject current = config;
        if (current != null) {
            listener.onReady();
            listener.onRefresh(current, false);
        }
    }

    public void updateConfig(JSONObject newConfig) {
        boolean first = config == null;
        config = newConfig;
        for (IConfigListener listener : listeners) {
            if (first) {
                listener.onReady();
            }
            listener.onRefresh(newConfig, true);
        }
    }
}
