/*
 * Holds static state shared by every editing session: the config type, an optional host callback
 * and two flags that tools set when a crop or text edit happens.
 */
package com.ss.android.photoeditor.config;

/**
 * Settings and flags of the current editing session.
 */
public final class EditorConfig {
    public enum EditorConfigType {
        DEFAULT
    }

    /**
     * A public mutable static field, so a value assigned here holds for every later session in the
     * process.
     */
    public static EditorConfigType type = EditorConfigType.DEFAULT;
    private static Callback callback;
    private static boolean clipped;
    private static boolean textEdited;

    private EditorConfig() {
    }

    /**
     * Told by the host about the session; none is set by default.
     */
    public interface Callback {
    }

    /**
     * Returns null unless a callback has been set, so callers must check for null.
     */
    public static Callback getCallback() {
        return callback;
    }

    public static void setClipped(boolean value) {
        clipped = value;
    }

    public static void setTextEdited(boolean value) {
        textEdited = value;
    }
}
