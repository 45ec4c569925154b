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
     * Overridable. By default it declares no dependencies, and onApplicationCreate does nothing.
     */
    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public void onApplicationCreate(Application paramApplication) {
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
