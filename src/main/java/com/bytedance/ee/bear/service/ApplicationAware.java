/*
 * ServiceLocator registers the module under getServiceClasses and starts the services named by
 * getDependencies first.
 */
package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module started once through onApplicationCreate as the application is created (ServiceLocator.startAll).
 */
public interface ApplicationAware {
    Class<?>[] getServiceClasses();

    Class<?>[] getDependencies();

    void onApplicationCreate(Application application);
}
