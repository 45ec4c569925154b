package com.evtedor.app.util;

import com.bytedance.moss.IMoss;

/**
 * Storage helpers. Callers inline the free-space reading of the data partition and keep this
 * class's hot-patch handle for it.
 */
public final class StorageUtil {
    public static IMoss moss;

    private StorageUtil() {
    }
}
