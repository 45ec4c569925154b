/*
 * Closes a stream from a finally block, where the stream may never have been opened or its close
 * may fail.
 */
package com.bytedance.common.utility.io;

import java.io.Closeable;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** Closes a stream that may be null, ignoring the errors of closing. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
