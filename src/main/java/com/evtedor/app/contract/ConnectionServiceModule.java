package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

/**
 * Advertises ConnectionService. The class is abstract, so a subclass provides the implementation.
 */
public abstract class ConnectionServiceModule implements LocalServiceProvider, ServiceComponent, ConnectionService {
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public ConnectionServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{ConnectionService.class};
    }

    /**
     * getDependencies is final, so this module always declares no dependencies. init is empty and
     * left open for the subclass's startup work.
     */
    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }
}
