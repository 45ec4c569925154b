/*
 * Base for lazily built singletons, with double-checked locking on this object.
 */
package com.ss.android.deviceregister.util;

/** Creates its value on the first get(), from that call's arguments, and returns the same value after. */
public abstract class LazySingleton<T> {
    /**
     * Volatile, so a thread that sees the value non-null also sees it fully built.
     */
    private volatile T value;

    protected abstract T create(Object[] params);

    public final T get(Object... params) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    // Arguments passed to later get() calls are ignored.
                    value = create(params);
                }
            }
        }
        return value;
    }
}
