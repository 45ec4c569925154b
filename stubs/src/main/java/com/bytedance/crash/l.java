package com.bytedance.crash;

/**
 * Stand-in for the crash SDK's runtime settings (com.bytedance.crash.l, not served): how much logcat goes with a
 * report. Without the SDK's server settings it answers its defaults: the last 100 lines, every level (0 = verbose).
 */
public final class l {
    private static final l INSTANCE = new l();

    private l() {
    }

    public static l l() {
        return INSTANCE;
    }

    public int getLogcatDumpCount() {
        return 100;
    }

    public int getLogcatLevel() {
        return 0;
    }
}
