/*
 * Abstract base that registers an implementation as the PermissionManager local service. Unlike
 * DocMetaServiceBase, getDependencies and onApplicationCreate are final here, so subclasses cannot
 * declare prerequisites or run startup work through these hooks. Subclasses supply the
 * PermissionManager methods.
 */
package com.evtedor.app.contract.permission;

import android.app.Application;

import com.bytedance.ee.bear.service.ApplicationAware;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.proxy.LocalService2;

public abstract class PermissionServiceBase implements LocalService2, ApplicationAware, PermissionManager {

    private ServiceContainer service;

    public PermissionServiceBase() {
        ServiceLocator locator = new ServiceLocator();
        service = new ServiceContainer(locator);
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[0];
    }

    @Override
    public final void onApplicationCreate(Application paramApplication) {
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        return new Class[]{PermissionManager.class};
    }

}
