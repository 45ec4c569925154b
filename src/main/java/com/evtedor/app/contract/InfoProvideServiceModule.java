/*
 * Abstract base that offers InfoProvideService to the service framework. Its service class list
 * and empty dependency list are both final, so a subclass can change only init, which does nothing
 * here.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

public abstract class InfoProvideServiceModule implements LocalServiceProvider, ServiceComponent, InfoProvideService {
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        // Each instance gets its own container over a new locator, built before the constructor
        // body runs.
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public InfoProvideServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{InfoProvideService.class};
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }
}
