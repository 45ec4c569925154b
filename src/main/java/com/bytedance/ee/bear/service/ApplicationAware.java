package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module started once through onApplicationCreate when first asked for.
 */
public interface ApplicationAware {
    Class<?>[] getServiceClasses();

    Class<?>[] getDependencies();

    void onApplicationCreate(Application application);
}
