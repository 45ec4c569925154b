package com.evtedor.app.contract.appcloudconfig;

import android.app.Application;

import com.bytedance.ee.bear.service.f;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for AppCloudConfigService; b(Application) and b() stay overridable, while T_ always reports
 * only AppCloudConfigService.
 */
public abstract class AppCloudConfigServiceBase implements com.bytedance.ee.bear.service.b.b_2,
    f, AppCloudConfigService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.c_2 serviceHolder;

    public AppCloudConfigServiceBase() {
        final com.bytedance.ee.bear.service.e serviceLocator = new com.bytedance.ee.bear.service.e();
        serviceHolder = new com.bytedance.ee.bear.service.c_2(serviceLocator);
    }

    @Override
    public final Class<?>[] T_() {
        final Class<?>[] interfaces = {AppCloudConfigService.class};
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
     * MossProxy.aD's result is returned when MossProxy.iS accepts the call; otherwise the service
     * comes from static e.a. Both calls take the same arguments.
     */
    public final <T> T getService(final Class<T> serviceClass) {
        if (MossProxy.iS(new Object[] {
                serviceClass
        }, this, mossStub, false, 237, new Class[] {
                Class.class
        }, Object.class)) {
            return (T) MossProxy.aD(new Object[] {
                    serviceClass
            }, this, mossStub, false, 237, new Class[] {
                    Class.class
            }, Object.class);
        }
        return com.bytedance.ee.bear.service.e.a(serviceClass);
    }
}
