/*
 * Abstract base that offers ConnectivityService to the service framework, with final service and
 * dependency lists and an empty init. It also declares an empty onStart(Application) marked
 * @Override, so that method comes from one of its supertypes; a subclass overrides it for its own
 * start work.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalServiceProvider;

public abstract class LiveStateServiceModule implements LocalServiceProvider, ServiceComponent, ConnectivityService {
    private ServiceContainer bearService;

    {
        ServiceLocator serviceLocator = new ServiceLocator();
        this.bearService = new ServiceContainer(serviceLocator);
    }

    public LiveStateServiceModule() {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        // The framework learns the connectivity interface from here, and being final, a subclass
        // cannot publish another.
        return new Class[]{ConnectivityService.class};
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void init(Application application) {
    }

    /** Starts the live-state tracking; the subclass adds its own start. */
    @Override
    public void onStart(Application application) {
    }
}
