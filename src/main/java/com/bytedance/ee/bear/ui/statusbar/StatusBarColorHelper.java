/*
 * Colours the status bar and chooses its icon shade by setting window flags and the decor view's
 * system UI flags.
 */
package com.bytedance.ee.bear.ui.statusbar;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * Status bar colour from Android M on: the window paints the colour itself, and darkIcons picks
 * dark status bar icons (for a light bar) over light ones.
 */
public final class StatusBarColorHelper {

    private StatusBarColorHelper() {
    }

    public static void setStatusBarColor(Window window, @ColorInt int color, boolean darkIcons) {
        // The bar colour is only painted with this flag set and the translucent flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // Only the light-status-bar bit is toggled on the current flags, so the other system UI
        // flags stay as they were.
        int flags = decorView.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
