/*
 * Base for RN bridge service implementations: it registers under RNBridgeService, declares no
 * dependencies and does nothing on creation. Subclasses supply the bridge methods themselves and
 * can look up other services through getService.
 */
package com.evtedor.app.contract.rnbridge;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLifecycle;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalService2;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public abstract class RNBridgeBaseService implements LocalService2, ServiceLifecycle, RNBridgeService {
    public static IMoss quickRedirect;

    private ServiceContainer serviceHolder = new ServiceContainer(new ServiceLocator());


    @Override
    public final Class<?>[] getServiceInterfaces() {
        // Final, so every subclass reports RNBridgeService as its only service interface.
        return new Class[]{RNBridgeService.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        // An empty array, so no other service has to exist before this one.
        return new Class[0];
    }

    @Override
    public void onCreate(Application app) {
    }

    /**
     * Unless MossProxy redirects the call through quickRedirect, returns what the static
     * ServiceLocator.getService lookup finds for serviceCls.
     */
    public final <T> T getService(Class<T> serviceCls) {
        if (MossProxy.iS(new Object[]{serviceCls}, this, quickRedirect, false, 306, new Class[]{Class.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{serviceCls}, this, quickRedirect, false, 306, new Class[]{Class.class}, Object.class);
        }
        return ServiceLocator.getService(serviceCls);
    }
}
