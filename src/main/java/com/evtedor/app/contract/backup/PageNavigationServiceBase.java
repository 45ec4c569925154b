package com.evtedor.app.contract.backup;

import android.app.Application;

import com.bytedance.moss.IMoss;

/**
 * Base for PageNavigationService implementations; unlike the sibling bases it defines no
 * getService of its own.
 */
public abstract class PageNavigationServiceBase implements
    com.bytedance.ee.bear.service.b.b_2, com.bytedance.ee.bear.service.f, PageNavigationService {

    public static IMoss mossStub;
    private com.bytedance.ee.bear.service.c_2 serviceHolder;

    public PageNavigationServiceBase() {
        final com.bytedance.ee.bear.service.e serviceLocator = new com.bytedance.ee.bear.service.e();
        serviceHolder = new com.bytedance.ee.bear.service.c_2(serviceLocator);
    }

    @Override
    public final Class<?>[] T_() {
        final Class<?>[] interfaces = {PageNavigationService.class};
        return interfaces;
    }

    /**
     * Final with an empty body, so subclasses cannot add work to b(Application).
     */
    @Override
    public final void b(final Application app) {
    }

    @Override
    public Class<?>[] b() {
        return new Class<?>[0];
    }
}
