/*
 * Keeps a process-wide map from interface class to implementation.
 */
package com.bytedance.news.common.service.manager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK services by interface: registered once by their owner, looked up by their users.
 */
public final class ServiceManager {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void registerService(Class<T> type, T service) {
        // A second registration for the same type replaces the first.
        services.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        // An unregistered type yields null; the cast only re-types the stored object.
        return type.cast(services.get(type));
    }
}
