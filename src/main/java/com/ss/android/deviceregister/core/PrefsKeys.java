/*
 * Gives device registration and AppLog the name of their shared preferences file, which depends on
 * one process-wide tag.
 */
package com.ss.android.deviceregister.core;

/** The preferences file that device registration and AppLog keep their state in; a tag gives a separate one. */
public final class PrefsKeys {
    private static volatile String tag = "";

    private PrefsKeys() {
    }

    public static void setTag(String value) {
        tag = value == null ? "" : value;
    }

    public static String getPrefsName() {
        // An empty tag gives "applog_stats"; the tag "x" gives "applog_stats_x".
        return tag.isEmpty() ? "applog_stats" : "applog_stats_" + tag;
    }
}
