/*
 * Closes a Closeable without letting an IOException escape; a null argument does nothing.
 */
package com.evtedor.app.util;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtil {
    public static IMoss mossHandle;

    /**
     * 关闭Closeable
     *
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (MossProxy.iS(new Object[]{closeable}, null, mossHandle, true, 5369, new Class[]{Closeable.class},
                void.class)) {
            MossProxy.aD(new Object[]{closeable}, null, mossHandle, true, 5369, new Class[]{Closeable.class},
                    void.class);
            return;
        }
        if (closeable != null) {
            try {
                // Only IOException is caught and logged, so a RuntimeException thrown by close
                // still reaches the caller.
                closeable.close();
            } catch (IOException e) {
                AppLogger.logInfo("CloseUtil", "Io close error", e);
            }
        }
    }
}
