/*
 * All state is static and guarded by the class lock. The lock is reentrant, so a service's start
 * may look up other services on the same thread. start first recurses into dependencies with a
 * visiting set that stops cycles. It then marks the service started, calls its start method, marks
 * it finished and retries the waiting services. init resets everything and must come before
 * lookups.
 */
package com.bytedance.ee.bear.service;

import android.app.Application;

import com.bytedance.ee.bear.service.base.BaseService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one service registry. ServiceLocator.init takes the ContractProvider; the contracts are
 * gathered when a service is first asked for (by a contract interface it serves, or by its class).
 * startAll, as the application is created, starts every one of them (its init, onCreate or
 * onApplicationCreate) once, after its dependencies; a service asked for before that, as by
 * another's start, is started then, or, while the start of one of its dependencies is still running,
 * once that start has finished. Instances are handles that a ServiceContainer looks services up through.
 */
public final class ServiceLocator {
    /**
     * Passed to every start call; it is null until init.
     */
    private static Application application;
    /**
     * Read lazily by registry, so getContracts runs at the first lookup rather than at init.
     */
    private static ContractProvider contractProvider;
    /**
     * null means the map is not built yet. Several keys may point to the same contract.
     */
    private static Map<Class<?>, BaseService> services;
    /**
     * A service is added just before its start call, so a lookup made during its own start does
     * not start it again.
     */
    private static final Set<BaseService> started = new HashSet<>();
    /**
     * A service is added after its start call returns. Services in started but not in finished
     * have a start still running on the stack.
     */
    private static final Set<BaseService> finished = new HashSet<>();
    /**
     * Holds services deferred behind a dependency whose start is still running. Insertion order
     * fixes the order in which they are retried.
     */
    private static final Set<BaseService> waiting = new LinkedHashSet<>();

    /**
     * Instances hold no state; get forwards to the static registry.
     */
    public ServiceLocator() {
    }

    /**
     * Clears all start bookkeeping and the built map. Contracts will start again at the next
     * startAll or lookup, even if they already started.
     */
    public static synchronized void init(Application app, ContractProvider provider) {
        application = app;
        contractProvider = provider;
        services = null;
        started.clear();
        finished.clear();
        waiting.clear();
    }

    /**
     * The implementation registered for serviceClass, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> serviceClass) {
        // registry() builds the map on first use; an exact match on a served class is taken first.
        BaseService service = registry().get(serviceClass);
        if (service == null) {
            // A module class (ListServiceModule, ...) finds the contract that is one.
            for (BaseService candidate : services.values()) {
                if (serviceClass.isInstance(candidate)) {
                    service = candidate;
                    break;
                }
            }
        }
        if (service == null) {
            return null;
        }
        // Uses a fresh visiting set for each lookup. A service deferred behind a running
        // dependency is returned before its start has run.
        start(service, new HashSet<>());
        return (T) service;
    }

    /** Starts every registered service, in the provider's order, each after its dependencies. */
    public static synchronized void startAll() {
        // The LinkedHashSet lists a contract that serves several classes only once, in the order
        // it was first registered.
        for (BaseService service : new LinkedHashSet<>(registry().values())) {
            start(service, new HashSet<>());
        }
    }

    public <T> T get(Class<T> serviceClass) {
        return getService(serviceClass);
    }

    /**
     * Both callers are synchronized, so the map is built under the class lock.
     */
    private static Map<Class<?>, BaseService> registry() {
        if (services == null) {
            services = new LinkedHashMap<>();
            // Without a provider the map stays empty, and so does every lookup, until the next
            // init.
            if (contractProvider != null) {
                List<BaseService> contracts = contractProvider.getContracts();
                for (BaseService service : contracts) {
                    for (Class<?> serviceClass : serviceClasses(service)) {
                        // The first contract that names an interface keeps it.
                        if (!services.containsKey(serviceClass)) {
                            // For example, if contracts A and B both list X, X maps to A. If X is
                            // all B serves, B is in no entry and is never started.
                            services.put(serviceClass, service);
                        }
                    }
                }
            }
        }
        return services;
    }

    private static void start(BaseService service, Set<BaseService> visiting) {
        // The visiting check stops dependency cycles. If A needs B and B needs A, starting A
        // reaches A again through B and returns there, so B starts first.
        if (started.contains(service) || !visiting.add(service)) {
            return;
        }
        for (Class<?> dependency : dependencies(service)) {
            // A dependency with no registered contract is skipped.
            BaseService other = services.get(dependency);
            if (other != null) {
                start(other, visiting);
            }
        }
        // Started meanwhile (a dependency's start asked for it), or asked for while a dependency's start is still
        // running further up: it starts once that start has finished.
        if (started.contains(service)) {
            return;
        }
        for (Class<?> dependency : dependencies(service)) {
            BaseService other = services.get(dependency);
            // A null lookup is never in started, so unregistered dependencies never defer. For
            // example, say A's init calls getService(B) and B needs A. A is started but not
            // finished, so B waits and is returned unstarted. The retry loop starts B once A's
            // init returns.
            if (started.contains(other) && !finished.contains(other)) {
                waiting.add(service);
                return;
            }
        }
        // Marked before the call, so a lookup of this service from inside its own start returns it
        // without starting it again.
        started.add(service);
        // Clears any earlier deferral now that the service is starting.
        waiting.remove(service);
        // The checks run in this order, so only the first matching interface's method is called. A
        // contract implementing none of the four is just marked started and finished.
        if (service instanceof ServiceComponent) {
            ((ServiceComponent) service).init(application);
            ((ServiceComponent) service).onStart(application);
        } else if (service instanceof ApplicationAware) {
            ((ApplicationAware) service).onApplicationCreate(application);
        } else if (service instanceof ServiceLifecycle) {
            ((ServiceLifecycle) service).onCreate(application);
        } else if (service instanceof DocMetaBatch) {
            ((DocMetaBatch) service).init(application);
        }
        // If the start call throws, the service stays started but never finished, so services
        // waiting on it stay deferred.
        finished.add(service);
        // Iterates a copy because the nested starts remove entries from waiting. Each deferred
        // service is retried now and may defer again behind another running start.
        for (BaseService next : new ArrayList<>(waiting)) {
            start(next, new HashSet<>());
        }
    }

    private static Class<?>[] serviceClasses(BaseService service) {
        Class<?>[] classes = null;
        if (service instanceof ServiceComponent) {
            classes = ((ServiceComponent) service).getServiceClasses();
        } else if (service instanceof ApplicationAware) {
            classes = ((ApplicationAware) service).getServiceClasses();
        } else if (service instanceof ServiceLifecycle) {
            classes = ((ServiceLifecycle) service).getServiceInterfaces();
        } else if (service instanceof DocMetaBatch) {
            classes = ((DocMetaBatch) service).getProvidedServices();
        }
        // A contract implementing none of the four interfaces, or returning null, serves no class
        // and so never enters the map.
        return classes == null ? new Class<?>[0] : classes;
    }

    private static Class<?>[] dependencies(BaseService service) {
        Class<?>[] classes = null;
        if (service instanceof ServiceComponent) {
            classes = ((ServiceComponent) service).getDependencies();
        } else if (service instanceof ApplicationAware) {
            classes = ((ApplicationAware) service).getDependencies();
        } else if (service instanceof ServiceLifecycle) {
            classes = ((ServiceLifecycle) service).getDependencies();
        } else if (service instanceof DocMetaBatch) {
            classes = ((DocMetaBatch) service).getDependencies();
        }
        // null is read as having no dependencies.
        return classes == null ? new Class<?>[0] : classes;
    }
}
