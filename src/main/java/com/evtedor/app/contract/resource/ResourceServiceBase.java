package com.evtedor.app.contract.resource;

import android.app.Application;

import com.bytedance.ee.bear.service.ApplicationAware;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.proxy.LocalService2;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class ResourceServiceBase implements LocalService2, ApplicationAware, ResourceService {

    private ServiceContainer service;

    public static IMoss quickRedirect;

    public ResourceServiceBase() {
        ServiceLocator locator = new ServiceLocator();
        service = new ServiceContainer(locator);
    }

    /**
     * Overridable. The dependencies are the services an implementation requires (none by default),
     * and onApplicationCreate hands the application to initServices, then starts the delayed check.
     */
    @Override
    public Class<?>[] getDependencies() {
        return getRequiredServices();
    }

    @Override
    public void onApplicationCreate(Application paramApplication) {
        initServices(paramApplication);
        scheduleDelayedCheck(paramApplication);
    }

    /** The services initServices reads. */
    public Class<?>[] getRequiredServices() {
        return new Class[0];
    }

    /** Reads the required services and prepares the resources; nothing by default. */
    public void initServices(Application application) {
    }

    /** Starts the delayed check for newer resource packages; nothing by default. */
    public void scheduleDelayedCheck(Application application) {
    }

    /**
     * Same lookup as in DocMetaServiceBase, but with id 302 in both MossProxy calls. Otherwise
     * ServiceLocator.getService decides the result.
     */
    public final <T> T getService(Class<T> paramClass) {
        if (MossProxy.iS(new Object[]{paramClass}, this, quickRedirect, false, 302, new Class[]{Class.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{paramClass}, this, quickRedirect, false, 302, new Class[]{Class.class}, Object.class);
        }
        return ServiceLocator.getService(paramClass);
    }

    /**
     * Final, so this base always registers under ResourceService only.
     */
    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{ResourceService.class};
    }

}
