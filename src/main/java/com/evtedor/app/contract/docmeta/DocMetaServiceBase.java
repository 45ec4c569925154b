/*
 * Abstract base that registers an implementation as the DocMetaService local service.
 * getServiceClasses names only that interface, getDependencies reports none, and
 * onApplicationCreate does nothing unless a subclass overrides it. getService first checks the
 * MossProxy redirect at slot 240 and otherwise asks the static ServiceLocator.getService.
 */
package com.evtedor.app.contract.docmeta;

import android.app.Application;

import com.bytedance.ee.bear.service.ApplicationAware;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.proxy.LocalService2;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class DocMetaServiceBase implements LocalService2, ApplicationAware, DocMetaService {

    private ServiceContainer service;
    public static IMoss quickRedirect;

    public DocMetaServiceBase() {
        ServiceLocator locator = new ServiceLocator();
        service = new ServiceContainer(locator);
    }

    /**
     * Declared final, so subclasses cannot change how other services are looked up.
     */
    public final <T> T getService(Class<T> paramClass) {
        if (MossProxy.iS(new Object[]{paramClass}, this, quickRedirect, false, 240, new Class[]{Class.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{paramClass}, this, quickRedirect, false, 240, new Class[]{Class.class}, Object.class);
        }
        return ServiceLocator.getService(paramClass);
    }

    @Override
    public Class<?>[] getDependencies() {
        // Returns a fresh empty array on each call, meaning the service declares no prerequisite
        // services.
        return new Class[0];
    }

    @Override
    public void onApplicationCreate(Application paramApplication) {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{DocMetaService.class};
    }

}
