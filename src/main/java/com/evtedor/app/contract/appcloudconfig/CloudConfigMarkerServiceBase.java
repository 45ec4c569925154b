/*
 * Provides the registration setup for CloudConfigMarkerService. Each instance builds its own
 * ServiceLocator and ServiceContainer, and init does nothing unless a subclass overrides it.
 * getService resolves other services in two steps: first through MossProxy, then through the
 * static ServiceLocator.
 */
package com.evtedor.app.contract.appcloudconfig;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for CloudConfigMarkerService, which has no methods; getServiceClasses lists just that interface and getDependencies()
 * returns a fresh empty array.
 */
public abstract class CloudConfigMarkerServiceBase implements com.bytedance.ee.bear.service.proxy.LocalServiceProvider,
    ServiceComponent, CloudConfigMarkerService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.ServiceContainer serviceHolder;

    /**
     * Each instance gets its own locator and container, and nothing in this class shares them
     * between instances.
     */
    public CloudConfigMarkerServiceBase() {
        final com.bytedance.ee.bear.service.ServiceLocator serviceLocator = new com.bytedance.ee.bear.service.ServiceLocator();
        serviceHolder = new com.bytedance.ee.bear.service.ServiceContainer(serviceLocator);
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        final Class<?>[] interfaces = {CloudConfigMarkerService.class};
        return interfaces;
    }

    @Override
    public void init(final Application app) {
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class<?>[0];
    }

    /**
     * When MossProxy.iS accepts, MossProxy.aD supplies the service using the same arguments;
     * otherwise static ServiceLocator.getService resolves serviceClass.
     */
    public final <T> T getService(final Class<T> serviceClass) {
        // The value 238 goes to both MossProxy calls. When iS returns false, aD is never called
        // and control falls through to the static lookup below.
        if (MossProxy.iS(new Object[] {
                serviceClass
        }, this, mossStub, false, 238, new Class[] {
                Class.class
        }, Object.class)) {
            return (T) MossProxy.aD(new Object[] {
                    serviceClass
            }, this, mossStub, false, 238, new Class[] {
                    Class.class
            }, Object.class);
        }
        // This line is reached only when iS returns false, and it returns whatever the static
        // lookup gives for serviceClass.
        return com.bytedance.ee.bear.service.ServiceLocator.getService(serviceClass);
    }
}
