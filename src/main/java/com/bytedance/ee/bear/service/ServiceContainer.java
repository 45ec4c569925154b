/*
 * Every lookup is handed to the static registry, so it also starts the service, and gives null for
 * an unknown class.
 */
package com.bytedance.ee.bear.service;

/**
 * An owner's (activity, fragment, module) view of the services, through its ServiceLocator.
 */
public class ServiceContainer {
    private final ServiceLocator locator;

    public ServiceContainer(ServiceLocator locator) {
        this.locator = locator;
    }

    public <T> T getService(Class<T> serviceClass) {
        return locator.get(serviceClass);
    }
}
