/*
 * Treats floats as equal when they differ by less than 0.001, so 1.0 and 1.0005 match but 1.0 and
 * 1.002 do not.
 */
package com.ss.android.photoeditor.util;

public final class FloatUtils {
    private static final float EPSILON = 0.001f;

    private FloatUtils() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
