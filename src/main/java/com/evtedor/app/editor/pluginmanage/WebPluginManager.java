/*
 * Keeps the web plugins of one PluginHost in insertion order. addPlugin gives each plugin the host
 * before storing it, activateAll and destroyAll walk the list calling activate or deactivate, and
 * destroyAll then empties it, so later calls reach nothing until plugins are added again.
 */
package com.evtedor.app.editor.pluginmanage;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.ArrayList;

public final class WebPluginManager {

    public static IMoss mossInstance;


    private final PluginHost pluginHost;

    private final ArrayList<WebPlugin> webPlugins = new ArrayList<>();

    public WebPluginManager(PluginHost pluginHost) {
        this.pluginHost = pluginHost;
    }

    public final void addPlugin(WebPlugin webPlugin) {
        if (MossProxy.iS(new Object[]{webPlugin}, this, mossInstance,
                false, 1866, new Class[]{WebPlugin.class}, void.class)) {
            MossProxy.aD(new Object[]{webPlugin}, this, mossInstance,
                    false, 1866, new Class[]{WebPlugin.class}, void.class);
            return;
        }
        // The host is set before the plugin is listed, so activate sees it; a null plugin throws
        // here and is never added, and adding the same plugin twice makes it run twice.
        webPlugin.setWebPluginHost(pluginHost);
        webPlugins.add(webPlugin);
    }

    public final void destroyAll() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1867, new Class[]{}, void.class)) {
            MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1867, new Class[]{}, void.class);
            return;
        }
        // Every listed plugin is deactivated, even one that was never activated.
        for (WebPlugin webPlugin : webPlugins) {
            webPlugin.deactivate();
        }
        webPlugins.clear();
    }

    public final void activateAll() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1868, new Class[]{}, void.class)) {
            MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1868, new Class[]{}, void.class);
            return;
        }
        for (WebPlugin webPlugin : webPlugins) {
            webPlugin.activate();
        }
    }

    /**
     * Stops at the first plugin whose isBlockingExit is true; an empty list gives false.
     */
    public final boolean hasBlockingPlugin() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1869, new Class[]{}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1869, new Class[]{}, boolean.class);
        }
        for (WebPlugin webPlugin : webPlugins) {
            if (webPlugin.isBlockingExit()) {
                return true;
            }
        }
        return false;
    }
}
