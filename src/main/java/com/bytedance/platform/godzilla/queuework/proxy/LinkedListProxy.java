/*
 * LinkedList subclass whose add and remove act on a wrapped list of Runnables, while poll always
 * returns null; other inherited methods act on this subclass's own, empty contents.
 */
package com.bytedance.platform.godzilla.queuework.proxy;

import java.util.LinkedList;

@SuppressWarnings("unchecked")
public final class LinkedListProxy<E> extends LinkedList<E> {
    private LinkedList<Runnable> mRealList;

    public LinkedListProxy(LinkedList<Runnable> finishes) {
        mRealList = finishes;
    }

    @Override
    public final boolean add(E e) {
        return mRealList.add((Runnable) e);
    }

    @Override
    public final boolean remove(Object o) {
        return mRealList.remove(o);
    }

    @Override
    public final E poll() {
        return null;
    }

}
