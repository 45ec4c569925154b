package com.bytedance.android.bytehook;

/**
 * Stand-in for ByteHook, the PLT hook library, whose native part runs only on Android: init()
 * reports success and hooks nothing. GraphicsMonitor's own library does its GPU statistics.
 */
public final class ByteHook {
    public static final int ERRNO_OK = 0;

    private ByteHook() {
    }

    /**
     * Always ERRNO_OK without loading anything, where ByteHook loads and initializes its native
     * library.
     */
    public static int init() {
        return ERRNO_OK;
    }
}
