/*
 * Declares an empty listener type for recordings and a static check that rejects a null listener
 * with an IllegalArgumentException before a builder accepts it.
 */
package com.ss.android.lark.mediarecorder.util;

/**
 * The listener slot of a record config, and the check that the builder runs before taking one.
 */
public final class DocMetaBatch {
    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private DocMetaBatch() {
    }

    /**
     * Told about a recording by the code that holds the config; it does not travel in a parcel.
     */
    public interface Listener {
    }

    /**
     * A builder takes only a real listener; passing null is a caller's mistake.
     */
    public static void checkListener(Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener == null");
        }
    }
}
