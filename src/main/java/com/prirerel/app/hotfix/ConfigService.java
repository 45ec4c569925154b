/*
 * Resolves screen orientation for a class through an AppRotationConfig component.
 * attachApplication must run first: it calls the superclass attach, then gets the
 * ComponentProvider from ServiceLocator and keeps its AppRotationConfig in a field that
 * resolveOrientation reads. Both methods check MossProxy.iS with their own id and use MossProxy.aD
 * when it is true.
 */
package com.prirerel.app.hotfix;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.ContractServices;
import com.evtedor.common_app_lib.serviceimpl.BaseRotationService;
import com.prirerel.app.config.AppRotationConfig;

public final class ConfigService extends BaseRotationService {

    public static IMoss mossHandler;

    /**
     * This is null until attachApplication completes, and it stays null if the provider holds no
     * AppRotationConfig; resolveOrientation then throws NullPointerException.
     */
    private AppRotationConfig configService;

    @Override
    public final void attachApplication(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, mossHandler, false, 9274, new Class[]{Application.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application}, this, mossHandler, false, 9274, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        super.attachApplication(application);
        // The provider lookup can itself go through id 200 on ContractServices.mossHandler; the
        // key AppRotationConfig.class is the one ModuleRegistry.init stores its instance under.
        configService = ((ComponentProvider) (MossProxy.iS(new Object[]{ComponentProvider.class}, this, ContractServices.mossHandler, false, 200, new Class[]{Class.class}, Object.class)
                ? (Object) MossProxy.aD(new Object[]{ComponentProvider.class}, this, ContractServices.mossHandler, false, 200, new Class[]{Class.class}, Object.class)
                : ServiceLocator.getService(ComponentProvider.class))).getComponent(AppRotationConfig.class);
    }

    @Override
    public final int resolveOrientation(Class clazz, int curOrientation) {
        // The class and current orientation go to the stored config, and its answer is returned
        // unchanged.
        return MossProxy.iS(new Object[]{clazz, Integer.valueOf(curOrientation)}, this, mossHandler, false, 9275, new Class[]{Class.class, Integer.TYPE}, Integer.TYPE) ? ((Integer) MossProxy.aD(new Object[]{clazz, Integer.valueOf(curOrientation)}, this, mossHandler, false, 9275, new Class[]{Class.class, Integer.TYPE}, Integer.TYPE)).intValue() : configService.getOrientation(clazz, curOrientation);
    }

    // 按方法名分派到父类实现
    private Object proxySuper4960(String methodName, Object[] args) {
        // Only this one hash reaches super.attachApplication, with args[0] as the Application; any
        // other name returns null and calls nothing.
        if (methodName.hashCode() != 1524909420) {
            return null;
        }
        super.attachApplication((Application) args[0]);
        return null;
    }
}
