/*
 * Provides the registration setup for RootService. Each instance wraps a new ServiceLocator in a
 * ServiceContainer, and getServiceClasses reports RootService alone. init and getDependencies keep
 * empty, overridable defaults. getService tries MossProxy before the static ServiceLocator.
 */
package com.evtedor.app.contract.backup;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class RootServiceBase implements com.bytedance.ee.bear.service.proxy.LocalServiceProvider, com.bytedance.ee.bear.service.ServiceComponent,
    RootService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.ServiceContainer serviceHolder;

    public RootServiceBase() {
        final com.bytedance.ee.bear.service.ServiceLocator serviceLocator = new com.bytedance.ee.bear.service.ServiceLocator();
        serviceHolder = new com.bytedance.ee.bear.service.ServiceContainer(serviceLocator);
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        final Class<?>[] interfaces = {RootService.class};
        return interfaces;
    }

    /**
     * This default is empty, so a subclass that needs start-up work must override it.
     */
    @Override
    public void init(final Application app) {
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class<?>[0];
    }

    /**
     * Returns the result from MossProxy.aD when MossProxy.iS accepts the call; otherwise looks the
     * service up through the static ServiceLocator.getService. Both calls get identical arguments.
     */
    public final <T> T getService(final Class<T> serviceClass) {
        // The value 273 goes to both calls. When iS returns false, aD is never called and the
        // lookup falls to ServiceLocator.
        if (MossProxy.iS(new Object[] {
                serviceClass
        }, this, mossStub, false, 273, new Class[] {
                Class.class
        }, Object.class)) {
            return (T) MossProxy.aD(new Object[] {
                    serviceClass
            }, this, mossStub, false, 273, new Class[] {
                    Class.class
            }, Object.class);
        }
        return com.bytedance.ee.bear.service.ServiceLocator.getService(serviceClass);
    }
}
