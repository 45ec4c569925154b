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
     * getDependencies is final, so a subclass cannot declare dependencies. init is empty and left
     * open for the subclass's startup work.
     */
    @Override
    public void init(Application application) {
    }
}
