/*
 * Serves as the lifecycle base for Godzilla plugins. Every hook is an empty default except
 * getName, which Godzilla logs when it starts a plugin.
 */
package com.bytedance.platform.godzilla.plugin;

import android.app.Application;

/**
 * A godzilla plugin: told when the application is created, then started; stopped when it is
 * unregistered, and told when the app goes to the background.
 */
public abstract class BasePlugin {
    protected Application application;

    public void onApplicationCreate(Application application) {
        // Kept for subclasses; it stays null when Godzilla has no Application.
        this.application = application;
    }

    public void start() {
    }

    public void stop() {
    }

    public void onBackground() {
    }

    public abstract String getName();
}
