package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module started once through onCreate when first asked for.
 */
public interface ServiceLifecycle {
    Class<?>[] getServiceInterfaces();

    Class<?>[] getDependencies();

    void onCreate(Application application);
}
