package com.evtedor.app.contract.appcloudconfig;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Base for AppCloudConfigService; init(Application) and getDependencies() stay overridable, while getServiceClasses always reports
 * only AppCloudConfigService.
 */
public abstract class AppCloudConfigServiceBase implements com.bytedance.ee.bear.service.proxy.LocalServiceProvider,
    ServiceComponent, AppCloudConfigService {
    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.ServiceContainer serviceHolder;

    public AppCloudConfigServiceBase() {
        final com.bytedance.ee.bear.service.ServiceLocator serviceLocator = new com.bytedance.ee.bear.service.ServiceLocator();
        serviceHolder = new com.bytedance.ee.bear.service.ServiceContainer(serviceLocator);
    }

    @Override
    public final Class<?>[] getServiceClasses() {
        final Class<?>[] interfaces = {AppCloudConfigService.class};
        return interfaces;
    }

    @Override
    public void init(final Application app) {
    }

    /** Called by the implementation once it is set up, to start its work. */
    public void onStart(final Application app) {
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class<?>[0];
    }

    /**
     * MossProxy.aD's result is returned when MossProxy.iS accepts the call; otherwise the service
     * comes from static ServiceLocator.getService. Both calls take the same arguments.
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
        return com.bytedance.ee.bear.service.ServiceLocator.getService(serviceClass);
    }
}
