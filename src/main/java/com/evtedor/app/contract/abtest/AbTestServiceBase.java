package com.evtedor.app.contract.abtest;

import android.app.Application;

import com.bytedance.ee.bear.service.f;

/**
 * Unlike the backup bases, b(Application) is overridable here while b() is final, and no
 * getService or mossStub is defined.
 */
public abstract class AbTestServiceBase implements
    com.bytedance.ee.bear.service.b.b_2, f, AbTestService {
    private com.bytedance.ee.bear.service.c_2 serviceHolder;

    public AbTestServiceBase() {
        final com.bytedance.ee.bear.service.e serviceLocator = new com.bytedance.ee.bear.service.e();
        serviceHolder = new com.bytedance.ee.bear.service.c_2(serviceLocator);
    }

    @Override
    public final Class<?>[] T_() {
        final Class<?>[] interfaces = {AbTestService.class};
        return interfaces;
    }

    @Override
    public void b(final Application app) {
    }

    @Override
    public final Class<?>[] b() {
        return new Class<?>[0];
    }
}
