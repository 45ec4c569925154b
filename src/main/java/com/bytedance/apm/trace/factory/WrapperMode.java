/*
 * Holds the integer modes that TraceModelFactory switches on.
 */
package com.bytedance.apm.trace.factory;

public final class WrapperMode {
    public static final int PARALLEL_WRAPPER_MODE = 1;
    public static final int SERIAL_WRAPPER_MODE = 2;
    private static final int[] VALUES = new int[]{PARALLEL_WRAPPER_MODE, SERIAL_WRAPPER_MODE};

    private WrapperMode() {
    }

    public static int[] values() {
        // Returns a copy, so changes made by a caller never reach the shared array.
        return VALUES.clone();
    }
}
