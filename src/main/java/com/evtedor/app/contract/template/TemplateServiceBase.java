/*
 * Base for template service implementations. It registers under TemplateService with no
 * dependencies, hands onCreate's Application to the abstract init, and looks up other services
 * through getService.
 */
package com.evtedor.app.contract.template;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLifecycle;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.proxy.LocalService2;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * 模板服务基类
 */
public abstract class TemplateServiceBase implements LocalService2, ServiceLifecycle, TemplateService {

    public static IMoss quickRedirect;

    private ServiceContainer serviceHolder = new ServiceContainer(new ServiceLocator());

    @Override
    public final Class<?>[] getServiceInterfaces() {
        // Final, so subclasses cannot register under any interface besides TemplateService.
        return new Class[]{TemplateService.class};
    }

    @Override
    public Class<?>[] getDependencies() {
        // An empty array, so no other service has to exist before this one.
        return new Class[0];
    }

    /**
     * The service framework starts the service here; implementations set themselves up in init.
     */
    @Override
    public final void onCreate(Application app) {
        init(app);
    }

    /**
     * Abstract, unlike init in the skin base, so every concrete subclass must supply its own
     * setup.
     */
    public abstract void init(Application application);

    /**
     * Unless MossProxy redirects the call through quickRedirect, returns what the static
     * ServiceLocator.getService lookup finds for serviceCls.
     */
    public final <T> T getService(Class<T> serviceCls) {
        if (MossProxy.iS(new Object[]{serviceCls}, this, quickRedirect, false, 316, new Class[]{Class.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{serviceCls}, this, quickRedirect, false, 316, new Class[]{Class.class}, Object.class);
        }
        return ServiceLocator.getService(serviceCls);
    }
}
