package com.evtedor.app.contract.backup;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for DocumentBackupService implementations; T_ lists only DocumentBackupService, and b
 * returns a new empty array on each call.
 */
public abstract class DocumentBackupServiceBase implements
    com.bytedance.ee.bear.service.b.b_2, com.bytedance.ee.bear.service.f, DocumentBackupService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.c_2 serviceHolder;

    public DocumentBackupServiceBase() {
        final com.bytedance.ee.bear.service.e serviceLocator = new com.bytedance.ee.bear.service.e();
        serviceHolder = new com.bytedance.ee.bear.service.c_2(serviceLocator);
    }

    @Override
    public final Class<?>[] T_() {
        final Class<?>[] interfaces = {DocumentBackupService.class};
        return interfaces;
    }

    @Override
    public final void b(final Application app) {
    }

    @Override
    public Class<?>[] b() {
        return new Class<?>[0];
    }

    /**
     * MossProxy.aD's result wins when MossProxy.iS accepts the call; otherwise the service comes
     * from static e.a with the same serviceClass.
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
        return com.bytedance.ee.bear.service.e.a(serviceClass);
    }
}
