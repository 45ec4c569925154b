package com.evtedor.app.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;

/**
 * View and window helpers: the navigation bar's colour and icon mode, and focus requests.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        setNavigationBarColor(activity.getWindow(), color);
    }

    public static void setNavigationBarColor(Window window, @ColorInt int color) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Light mode draws dark navigation bar icons, for a light bar colour.
     */
    public static void setNavigationBarLightMode(Activity activity, boolean lightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
