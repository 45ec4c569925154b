/*
 * Plays the same roles as the other module interfaces: getProvidedServices registers it,
 * getDependencies orders its start, and init starts it.
 */
package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module that serves getProvidedServices and is started once through init as the application is created
 * (ServiceLocator.startAll).
 */
public interface DocMetaBatch {
    Class<?>[] getProvidedServices();

    Class<?>[] getDependencies();

    void init(Application application);
}
