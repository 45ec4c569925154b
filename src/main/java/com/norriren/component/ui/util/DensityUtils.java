package com.norriren.component.ui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixel conversion against the context's display metrics.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
