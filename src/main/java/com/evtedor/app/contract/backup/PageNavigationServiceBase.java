/*
 * Base for PageNavigationService implementations. It fixes init to hand off to the overridable
 * initialize hook, reports PageNavigationService as its sole service class and declares no
 * dependencies. Unlike RootServiceBase, it defines no getService.
 */
package com.evtedor.app.contract.backup;

import android.app.Application;

import com.bytedance.moss.IMoss;

public abstract class PageNavigationServiceBase implements
    com.bytedance.ee.bear.service.proxy.LocalServiceProvider, com.bytedance.ee.bear.service.ServiceComponent, PageNavigationService {

    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.ServiceContainer serviceHolder;

    public PageNavigationServiceBase() {
        final com.bytedance.ee.bear.service.ServiceLocator serviceLocator = new com.bytedance.ee.bear.service.ServiceLocator();
        serviceHolder = new com.bytedance.ee.bear.service.ServiceContainer(serviceLocator);
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        final Class<?>[] interfaces = {PageNavigationService.class};
        return interfaces;
    }

    /**
     * Because init is final, every start goes through initialize, so subclasses override that hook
     * instead.
     */
    @Override
    public final void init(final Application app) {
        initialize(app);
    }

    /**
     * Where an implementation starts, once the services it depends on have.
     */
    public void initialize(final Application app) {
    }

    /**
     * Overridable, unlike getServiceClasses; the default returns a new empty array on each call.
     */
    @Override
    public Class<?>[] getDependencies() {
        return new Class<?>[0];
    }
}
