package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

/**
 * Advertises LocaleService. The class is abstract, so the concrete implementation comes from a
 * subclass.
 */
public abstract class LocaleServiceModule implements LocalServiceProvider, ServiceComponent, LocaleService,
        BridgeServiceModuleA {
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public LocaleServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{LocaleService.class};
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    /**
     * Hands the app to initApplication when the framework starts the service. Left non-final, so a
     * subclass can run its own setup when init is called.
     */
    @Override
    public void init(Application application) {
        initApplication(application);
    }
}
