/*
 * ServiceLocator checks this interface before the other three. A module that also implements them
 * is handled only as a ServiceComponent.
 */
package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module that serves getServiceClasses, needs getDependencies started first, and is started once
 * through init, then onStart, as the application is created (ServiceLocator.startAll).
 */
public interface ServiceComponent {
    Class<?>[] getServiceClasses();

    Class<?>[] getDependencies();

    /**
     * init and onStart run back to back inside one start, with no other service started between
     * them.
     */
    void init(Application application);

    /** Runs after init, once the module is set up. */
    default void onStart(Application application) {
    }
}
