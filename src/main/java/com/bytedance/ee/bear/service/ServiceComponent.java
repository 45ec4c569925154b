package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module that serves getServiceClasses, needs getDependencies started first, and is started once
 * through init when first asked for.
 */
public interface ServiceComponent {
    Class<?>[] getServiceClasses();

    Class<?>[] getDependencies();

    void init(Application application);
}
