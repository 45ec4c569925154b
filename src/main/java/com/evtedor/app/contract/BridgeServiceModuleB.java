/*
 * Base registration for ObserverRegistry. It advertises only that service, has no dependencies by
 * default, and leaves both the registry methods and init to the subclass.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

/**
 * Advertises ObserverRegistry, the main page's event hub. Unlike ObserverRegistryModule, init
 * stays open for the subclass.
 */
public abstract class BridgeServiceModuleB implements LocalServiceProvider, ServiceComponent, ObserverRegistry {

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{ObserverRegistry.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }
}
