/*
 * Converts dp to whole pixels by multiplying by the system display density and rounding; for
 * example, 10 dp at density 2.75 is 27.5, which rounds to 28.
 */
package com.ss.android.photoeditor.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
