/*
 * Base for skin service implementations: it registers under AppSkinService with no dependencies,
 * and its onCreate passes the Application on to init.
 */
package com.evtedor.app.contract.skinsupport;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLifecycle;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalService2;

/**
 * 皮肤服务基类
 */
public abstract class SkinServiceBase implements LocalService2, ServiceLifecycle, AppSkinService {

    private ServiceContainer serviceHolder = new ServiceContainer(new ServiceLocator());

    @Override
    public final Class<?>[] getServiceInterfaces() {
        // Final, so no subclass can register under another interface.
        return new Class[]{AppSkinService.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[0];
    }

    /**
     * Final: skin implementations set themselves up in init, which this hands the app to.
     */
    @Override
    public final void onCreate(Application app) {
        init(app);
    }

    /**
     * Empty by default, so a subclass that does not override it gets no setup at creation.
     */
    public void init(Application application) {
    }


}
