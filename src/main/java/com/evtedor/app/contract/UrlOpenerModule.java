/*
 * Abstract base that offers UrlOpener to the service framework. The service class list is final,
 * while the empty dependency list and the empty init are open to a subclass.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

public abstract class UrlOpenerModule implements LocalServiceProvider, ServiceComponent, UrlOpener {
    private ServiceContainer bearService;

    {
        // Runs before the constructor body, giving each instance its own container over a new
        // locator.
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public UrlOpenerModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{UrlOpener.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    /**
     * Empty and left open for the subclass's startup work, like getDependencies.
     */
    @Override
    public void init(Application application) {
    }
}
