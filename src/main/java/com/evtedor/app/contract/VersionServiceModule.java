/*
 * Abstract base that offers VersionService to the service framework and declares no dependencies.
 * init is final and only calls initialize, an empty hook, so a subclass puts its startup there and
 * cannot bypass it. getService is final and resolves through MossProxy when MossProxy.iS returns
 * true, and otherwise through the static ServiceLocator.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class VersionServiceModule implements LocalServiceProvider, ServiceComponent, VersionService {
    /**
     * Static, so every instance shares this value.
     */
    public static IMoss mossHandle;
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public VersionServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{VersionService.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public final void init(Application application) {
        // Because init is final, this call always runs when the framework inits the module.
        initialize(application);
    }

    /** The implementation's own start-up, run when the framework inits the module. */
    public void initialize(Application application) {
    }

    public final <T> T getService(Class<T> className) {
        return MossProxy.iS(new Object[]{className}, this, mossHandle, false, 209, new Class[]{Class.class}, Object.class) ? (T) MossProxy.aD(new Object[]{className}, this, mossHandle, false, 209, new Class[]{Class.class}, Object.class) : ServiceLocator.getService(className);
    }
}
