/*
 * Abstract base that offers AppDependencies to the service framework: it names that interface as
 * its only service class, declares no dependencies and does nothing in init. The network and
 * config methods are left to a subclass.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class AppDependenciesModule implements LocalServiceProvider, ServiceComponent, AppDependencies {
    public static IMoss mossHandle;
    private ServiceContainer bearService;

    {
        // Runs for every instance before the constructor body, so each module holds its own
        // container over a fresh locator.
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public AppDependenciesModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{AppDependencies.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }

    public final <T> T getLocalService(Class<T> className) {
        // If MossProxy.iS returns true, the value from MossProxy.aD with the same arguments is
        // cast to T and returned; otherwise the static ServiceLocator lookup gives the result.
        return MossProxy.iS(new Object[]{className}, this, mossHandle, false, 215, new Class[]{Class.class}, Object.class) ? (T) MossProxy.aD(new Object[]{className}, this, mossHandle, false, 215, new Class[]{Class.class}, Object.class) : ServiceLocator.getService(className);
    }
}
