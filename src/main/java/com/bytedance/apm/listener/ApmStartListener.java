/*
 * ApmAgent.start calls onStartComplete before applying the settings and onReady after.
 */
package com.bytedance.apm.listener;

/**
 * Told when APM has started its monitors, and when its settings are applied.
 */
public interface ApmStartListener {
    void onStartComplete();

    void onReady();
}
