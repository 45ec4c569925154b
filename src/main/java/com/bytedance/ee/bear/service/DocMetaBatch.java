package com.bytedance.ee.bear.service;

import android.app.Application;

/**
 * A module that serves getProvidedServices and is started once through init when first asked for.
 */
public interface DocMetaBatch {
    Class<?>[] getProvidedServices();

    Class<?>[] getDependencies();

    void init(Application application);
}
