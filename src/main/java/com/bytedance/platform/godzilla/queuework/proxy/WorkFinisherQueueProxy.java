/*
 * ConcurrentLinkedQueue subclass that forwards add and remove to the wrapped queue in
 * workFinishers. poll always yields null and isEmpty always reports true, so callers that poll or
 * check emptiness see no work while entries remain in the wrapped queue.
 */
package com.bytedance.platform.godzilla.queuework.proxy;

import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("unchecked")
public final class WorkFinisherQueueProxy<E> extends ConcurrentLinkedQueue<E> {
    public ConcurrentLinkedQueue<Runnable> workFinishers;

    public WorkFinisherQueueProxy(ConcurrentLinkedQueue<Runnable> finishers) {
        this.workFinishers = finishers;
    }

    @Override
    public final boolean add(E e) {
        return workFinishers.add((Runnable) e);
    }

    @Override
    public final boolean remove(Object o) {
        return workFinishers.remove(o);
    }

    @Override
    public final E poll() {
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }
}
