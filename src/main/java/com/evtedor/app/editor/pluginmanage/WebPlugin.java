/*
 * Plugin contract: a plugin receives a host, is activated and deactivated, and by default never
 * blocks exit.
 */
package com.evtedor.app.editor.pluginmanage;

public interface WebPlugin {

    void setWebPluginHost(PluginHost pluginHost);

    default boolean isBlockingExit() {
        return false;
    }

    void activate();

    void deactivate();
}
