/*
 * Gives a static way to fetch a registered service; every lookup is passed unchanged to
 * ServiceLocator.
 */
package com.bytedance.ee.bear.service;

/**
 * Static lookup of a registered service, the same as ServiceLocator.getService.
 */
public final class ServiceManager {
    private ServiceManager() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }
}
