/*
 * Abstract base that offers CoreService to the service framework and declares no dependencies.
 * init hands the application to attachApplication, an empty hook that a subclass overrides for its
 * own setup. Because init itself is not final, an override that skips super.init also skips
 * attachApplication.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;
import com.bytedance.moss.IMoss;

public abstract class CoreServiceModule implements LocalServiceProvider, ServiceComponent, CoreService {
    public static IMoss mossHandle;
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public CoreServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{CoreService.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    /**
     * Empty and left open for the subclass's startup work.
     */
    @Override
    public void init(Application application) {
        // This is the only work init does; without this call attachApplication would never run
        // from the framework.
        attachApplication(application);
    }

    /** Where an implementation sets itself up; the framework's init hands the app here. */
    public void attachApplication(Application application) {
    }
}
