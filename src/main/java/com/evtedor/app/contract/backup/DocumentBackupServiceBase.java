package com.evtedor.app.contract.backup;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for DocumentBackupService implementations; getServiceClasses lists only DocumentBackupService, and getDependencies()
 * returns a new empty array on each call.
 */
public abstract class DocumentBackupServiceBase implements
    com.bytedance.ee.bear.service.proxy.LocalServiceProvider, com.bytedance.ee.bear.service.ServiceComponent, DocumentBackupService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.ServiceContainer serviceHolder;

    public DocumentBackupServiceBase() {
        final com.bytedance.ee.bear.service.ServiceLocator serviceLocator = new com.bytedance.ee.bear.service.ServiceLocator();
        serviceHolder = new com.bytedance.ee.bear.service.ServiceContainer(serviceLocator);
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        final Class<?>[] interfaces = {DocumentBackupService.class};
        return interfaces;
    }

    @Override
    public final void init(final Application app) {
        initialize(app);
    }

    /**
     * Where an implementation starts, once the services it depends on have.
     */
    public void initialize(final Application app) {
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class<?>[0];
    }

    /**
     * MossProxy.aD's result wins when MossProxy.iS accepts the call; otherwise the service comes
     * from static ServiceLocator.getService with the same serviceClass.
     */
    public final <T> T getService(final Class<T> serviceClass) {
        if (MossProxy.iS(new Object[] {
                serviceClass
        }, this, mossStub, false, 274, new Class[] {
                Class.class
        }, Object.class)) {
            return (T) MossProxy.aD(new Object[] {
                    serviceClass
            }, this, mossStub, false, 274, new Class[] {
                    Class.class
            }, Object.class);
        }
        return com.bytedance.ee.bear.service.ServiceLocator.getService(serviceClass);
    }
}
