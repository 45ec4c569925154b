/*
 * Base for the account service's registration with the service framework. It always advertises
 * exactly AccountService and takes its dependencies from getProvidedServices, which is empty
 * unless a subclass overrides it. getService looks other services up through ServiceLocator; init
 * does nothing by default.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

/**
 * Advertises AccountService. getProvidedServices names the services the account service needs
 * started before it.
 */
public abstract class AccountServiceBase implements LocalServiceProvider, ServiceComponent, AccountService {

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{AccountService.class};
    }

    /**
     * Final, so a subclass declares its dependencies only through getProvidedServices.
     */
    @Override
    public final Class<?>[] getDependencies() {
        return getProvidedServices();
    }

    public Class<?>[] getProvidedServices() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }

    public final <T> T getService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }
}
