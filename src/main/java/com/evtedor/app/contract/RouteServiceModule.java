/*
 * Abstract base that offers RouteService to the service framework, with final service and empty
 * dependency lists and an empty init. It also declares an empty onApplicationCreate hook for a
 * subclass to fill.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

public abstract class RouteServiceModule implements LocalServiceProvider, ServiceComponent, RouteService {
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public RouteServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{RouteService.class};
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    /**
     * init stays empty and does not forward to onApplicationCreate; a subclass that wants both
     * must call the hook itself.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * Empty; a subclass may add its own work when the application is created.
     */
    public void onApplicationCreate(Application application) {
    }
}
