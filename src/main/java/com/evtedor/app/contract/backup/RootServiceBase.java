package com.evtedor.app.contract.backup;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for RootService implementations; it registers RootService as the single interface it
 * provides.
 */
public abstract class RootServiceBase implements com.bytedance.ee.bear.service.b.b_2, com.bytedance.ee.bear.service.f,
    RootService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.c_2 serviceHolder;

    public RootServiceBase() {
        final com.bytedance.ee.bear.service.e serviceLocator = new com.bytedance.ee.bear.service.e();
        serviceHolder = new com.bytedance.ee.bear.service.c_2(serviceLocator);
    }

    @Override
    public final Class<?>[] T_() {
        final Class<?>[] interfaces = {RootService.class};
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
     * Returns the result from MossProxy.aD when MossProxy.iS accepts the call; otherwise looks the
     * service up through the static e.a. Both calls get identical arguments.
     */
    public final <T> T getService(final Class<T> serviceClass) {
        if (MossProxy.iS(new Object[] {
                serviceClass
        }, this, mossStub, false, 273, new Class[] {
                Class.class
        }, Object.class)) {
            return (T) MossProxy.aD(new Object[] {
                    serviceClass
            }, this, mossStub, false, 273, new Class[] {
                    Class.class
            }, Object.class);
        }
        return com.bytedance.ee.bear.service.e.a(serviceClass);
    }
}
