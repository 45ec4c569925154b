/*
 * Builds the app's component initializers and holds them keyed by class. init creates a main-tab
 * provider and an AppRotationConfig, initializes each with the application, then stores it.
 * getComponent looks an instance up by key, so it returns null for any key before init has run.
 * Both methods check MossProxy.iS with their own id and use MossProxy.aD when that is true.
 */
package com.prirerel.app.hotfix;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.ComponentServiceModule;
import com.evtedor.app.main.MainTabs;
import com.evtedor.common_app_lib.config.MainTabProviderImpl;
import com.prirerel.app.config.AppRotationConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleRegistry extends ComponentServiceModule {

    public static IMoss mossHandler;

    /**
     * ConcurrentHashMap lets getComponent read while init writes; a null key makes get throw
     * NullPointerException.
     */
    private final Map<Class<? extends ComponentProvider.ComponentInitializer>, ComponentProvider.ComponentInitializer> serviceMap = new ConcurrentHashMap();

    @Override
    public final void init(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, mossHandler, false, 9246, new Class[]{Application.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application}, this, mossHandler, false, 9246, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        ComponentProvider.ComponentInitializer mainTabProvider = new MainTabProviderImpl();
        // Each component is initialized before it is put, so a lookup never sees an uninitialized
        // instance.
        mainTabProvider.initialize(application);
        // This is stored under the MainTabs.TabsProvider key, not MainTabProviderImpl, so callers
        // must ask for TabsProvider.class.
        serviceMap.put(MainTabs.TabsProvider.class, mainTabProvider);
        ComponentProvider.ComponentInitializer configService = new AppRotationConfig();
        configService.initialize(application);
        // Calling init a second time replaces both entries with fresh instances.
        serviceMap.put(AppRotationConfig.class, configService);
    }

    @Override
    public final <T extends ComponentProvider.ComponentInitializer> T getComponent(Class<T> serviceClazz) {
        // The cast to T is unchecked; the result is whatever init stored under that key, or null.
        return MossProxy.iS(new Object[]{serviceClazz}, this, mossHandler, false, 9247, new Class[]{Class.class}, ComponentProvider.ComponentInitializer.class) ? (T) MossProxy.aD(new Object[]{serviceClazz}, this, mossHandler, false, 9247, new Class[]{Class.class}, ComponentProvider.ComponentInitializer.class) : (T) serviceMap.get(serviceClazz);
    }
}
