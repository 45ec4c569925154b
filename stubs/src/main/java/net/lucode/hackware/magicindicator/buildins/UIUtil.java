/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central): a tab strip of
 * title views with an indicator under the selected one. Only the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
