/*
 * Provides the service-registry setup for AbTestService implementations. Each instance wraps its
 * own new ServiceLocator in a ServiceContainer. getServiceClasses reports AbTestService alone.
 */
package com.evtedor.app.contract.abtest;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;

/**
 * Unlike the backup bases, init(Application) is overridable here while getDependencies() is final, and no
 * getService or mossStub is defined.
 */
public abstract class AbTestServiceBase implements
    com.bytedance.ee.bear.service.proxy.LocalServiceProvider, ServiceComponent, AbTestService {
    private com.bytedance.ee.bear.service.ServiceContainer serviceHolder;

    public AbTestServiceBase() {
        final com.bytedance.ee.bear.service.ServiceLocator serviceLocator = new com.bytedance.ee.bear.service.ServiceLocator();
        serviceHolder = new com.bytedance.ee.bear.service.ServiceContainer(serviceLocator);
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // affect later calls.
        final Class<?>[] interfaces = {AbTestService.class};
        return interfaces;
    }

    @Override
    public void init(final Application app) {
    }

    @Override
    public final Class<?>[] getDependencies() {
        // Because this is final, subclasses cannot declare dependencies, and the empty array lists
        // none.
        return new Class<?>[0];
    }
}
