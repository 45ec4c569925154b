package com.evtedor.app.contract.appcloudconfig;

import android.app.Application;

import com.bytedance.ee.bear.service.f;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for CloudConfigMarkerService, which has no methods; T_ lists just that interface and b()
 * returns a fresh empty array.
 */
public abstract class CloudConfigMarkerServiceBase implements com.bytedance.ee.bear.service.b.b_2,
    f, CloudConfigMarkerService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.c_2 serviceHolder;

    public CloudConfigMarkerServiceBase() {
        final com.bytedance.ee.bear.service.e serviceLocator = new com.bytedance.ee.bear.service.e();
        serviceHolder = new com.bytedance.ee.bear.service.c_2(serviceLocator);
    }

    @Override
    public final Class<?>[] T_() {
        final Class<?>[] interfaces = {CloudConfigMarkerService.class};
        return interfaces;
    }

    @Override
    public void b(final Application app) {
    }

    @Override
    public Class<?>[] b() {
        return new Class<?>[0];
    }

    /**
     * When MossProxy.iS accepts, MossProxy.aD supplies the service using the same arguments;
     * otherwise static e.a resolves serviceClass.
     */
    public final <T> T getService(final Class<T> serviceClass) {
        if (MossProxy.iS(new Object[] {
                serviceClass
        }, this, mossStub, false, 238, new Class[] {
                Class.class
        }, Object.class)) {
            return (T) MossProxy.aD(new Object[] {
                    serviceClass
            }, this, mossStub, false, 238, new Class[] {
                    Class.class
            }, Object.class);
        }
        return com.bytedance.ee.bear.service.e.a(serviceClass);
    }
}
