/*
 * Serves as the registration point through which listeners receive the monitoring settings.
 */
package com.bytedance.services.slardar.config;

/**
 * The monitoring settings, handed to every registered listener.
 */
public interface IConfigManager {
    void registerConfigListener(IConfigListener listener);
}
