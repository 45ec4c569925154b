/*
 * LinkedList subclass whose add, clone and clear act on a wrapped list of Runnables under one
 * lock. The lock is static, so it is shared by all instances.
 */
package com.bytedance.platform.godzilla.queuework.proxy;

import android.os.Looper;

import java.util.LinkedList;

@SuppressWarnings({"unchecked","UnusedAssignment"})
public final class SynchronizedLinkedList<E> extends LinkedList<E> {
    private static final Object LOCK = new Object();
    private LinkedList<Runnable> mRealList;

    public SynchronizedLinkedList(LinkedList<Runnable> finishes) {
        mRealList = finishes;
    }

    @Override
    public final boolean add(E e) {
        synchronized (LOCK) {
            return mRealList.add((Runnable) e);
        }
    }


    @Override
    public final Object clone() {
        LinkedList copyList = new LinkedList();
        super.clone();
        // On the main thread, clone returns a new empty list, so callers there see no pending
        // work; other threads get a copy taken under the lock.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyList = new LinkedList<>();
        } else {
            synchronized (LOCK) {
                copyList = new LinkedList<>(mRealList);
            }
        }
        return copyList;
    }

    @Override
    public final void clear() {
        // On the main thread, clear delegates to QueuedWorkCompat.clearPending instead of clearing
        // the wrapped list.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            QueuedWorkCompat.clearPending();
        } else {
            synchronized (LOCK) {
                mRealList.clear();
            }
        }
    }
}
