/*
 * Checked on every call, so changing the property takes effect without a restart; the default
 * level, INFO, leaves debug output off.
 */
package com.bytedance.apm.internal.config;

import android.util.Log;

/**
 * APM debug output is on when the "APM-Slardar" log tag is loggable at DEBUG
 * (adb shell setprop log.tag.APM-Slardar DEBUG).
 */
public final class DebugSwitch {
    private DebugSwitch() {
    }

    public static boolean isDebug() {
        return Log.isLoggable("APM-Slardar", Log.DEBUG);
    }
}
