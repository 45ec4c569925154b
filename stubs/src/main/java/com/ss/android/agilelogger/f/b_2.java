/*
 * Stand-in for the agile logger SDK's stream helper (com.ss.android.agilelogger, not served by any
 * registry): closes quietly.
 */
package com.ss.android.agilelogger.f;

import java.io.Closeable;

public final class b_2 {
    private b_2() {
    }

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do when a close fails
            }
        }
    }
}
