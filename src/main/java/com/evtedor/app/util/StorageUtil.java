/*
 * A holder for one public static IMoss handle that callers set and read; the private constructor
 * keeps the class from being instantiated.
 */
package com.evtedor.app.util;

import com.bytedance.moss.IMoss;

/**
 * Holds the hot-patch handle of the free-storage check (the check itself is written where it is
 * used).
 */
public final class StorageUtil {
    public static IMoss moss;

    private StorageUtil() {
    }
}
