/*
 * Abstract base that offers PermissionService to the service framework and declares no
 * dependencies. init calls attachContext and then initialize, two empty hooks that a subclass
 * overrides, so setup that needs the application already attached belongs in initialize. The final
 * getService resolves through MossProxy when MossProxy.iS returns true, and otherwise through the
 * static ServiceLocator.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class PermissionServiceModule implements LocalServiceProvider, ServiceComponent, PermissionService {
    /**
     * Static, so every instance shares this value.
     */
    public static IMoss mossHandle;
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public PermissionServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{PermissionService.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
        // Runs first; swapping these two calls would have initialize run before the application is
        // handed over.
        attachContext(application);
        initialize(application);
    }

    /** Hands the app to the implementation first. */
    public void attachContext(Application application) {
    }

    /** Where the implementation sets itself up, after attachContext. */
    public void initialize(Application application) {
    }

    public final <T> T getService(Class<T> className) {
        return MossProxy.iS(new Object[]{className}, this, mossHandle, false, 202, new Class[]{Class.class}, Object.class) ? (T) MossProxy.aD(new Object[]{className}, this, mossHandle, false, 202, new Class[]{Class.class}, Object.class) : ServiceLocator.getService(className);
    }
}
