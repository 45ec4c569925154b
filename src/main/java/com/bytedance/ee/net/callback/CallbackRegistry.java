/*
 * Holds one process-wide ChannelCallback; each setCallback replaces the previous one, and
 * getCallback returns null until one is set.
 */
package com.bytedance.ee.net.callback;

public final class CallbackRegistry {

    private static ChannelCallback callback;

    public static void setCallback(ChannelCallback callback) {
        CallbackRegistry.callback = callback;
    }

    public static ChannelCallback getCallback() {
        return callback;
    }
}
