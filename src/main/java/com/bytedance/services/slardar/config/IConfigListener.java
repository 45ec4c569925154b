/*
 * Receives the monitoring settings: onReady when they are ready, and onRefresh with each config
 * that arrives, along with an updated flag.
 */
package com.bytedance.services.slardar.config;

import org.json.JSONObject;

/**
 * Told when the monitoring settings are ready, and each time they arrive.
 */
public interface IConfigListener {
    void onReady();

    void onRefresh(JSONObject config, boolean updated);
}
