package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

/**
 * Advertises ComponentProvider. The class is abstract, so a subclass implements getComponent.
 */
public abstract class ComponentServiceModule implements LocalServiceProvider, ServiceComponent, ComponentProvider {
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public ComponentServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{ComponentProvider.class};
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    /**
     * init and getDependencies are both final, so a subclass can neither add startup work nor
     * declare dependencies.
     */
    @Override
    public final void init(Application application) {
    }
}
