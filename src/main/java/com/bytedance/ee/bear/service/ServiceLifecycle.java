package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module started once through onCreate as the application is created (ServiceLocator.startAll).
 */
public interface ServiceLifecycle {
    Class<?>[] getServiceInterfaces();

    Class<?>[] getDependencies();

    void onCreate(Application application);
}
