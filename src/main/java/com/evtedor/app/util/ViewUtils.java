/*
 * Static helpers that act on one Activity, Window or View at a time and hold no state of their
 * own. Most public methods are other names for a few that do the work: dp for conversions,
 * getTopInset for the content top, getViewBounds for rectangles on screen, setFullScreen for the
 * status bar, setNavigationBarMode for the navigation bar icons and adjustLayout for relayout.
 * They call the framework directly on the caller's objects, so they belong on the main thread like
 * any other view or window change.
 */
package com.evtedor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * View and window helpers: sizes in dp, view bounds on screen, focus, and the system bars.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** dp in px on this device. */
    public static int dp(float dp) {
        // Uses the system Resources, so the device's own density applies whatever context the
        // caller is in. For example, 16 dp at density 2.75 is 44.0 px, which rounds to 44, and 1.3
        // dp at density 2 is 2.6 px, which rounds to 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Gives the same result as dp.
     */
    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int px2dp(Context context, int px) {
        // Divides by the context's density and rounds to the nearest int, so 100 px at density
        // 2.625 is 38.1 and gives 38.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        // The width in px comes from the system display metrics, not from any activity's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The view's width, measuring it first when it has not been laid out yet. */
    public static int getViewWidth(View view) {
        // A width above 0 means the view has been laid out, so that size is used as is.
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        // Measuring with no limit gives the width the view asks for, which can be more than a
        // parent would later grant it. The call also replaces the view's previous measured size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /** The top of the activity's content area on screen (status bar and any offset above it). */
    public static int getTopInset(Activity activity) {
        Rect frame = new Rect();
        // The visible frame is the part of the window not covered by system decorations, in screen
        // coordinates, so its top is where content starts.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static int getWindowInfo(Activity activity) {
        return getTopInset(activity);
    }

    public static int getWindowOffset(Activity activity) {
        return getTopInset(activity);
    }

    /** The view's bounds on screen, moved up by topOffset. */
    public static Rect getViewBounds(View view, int topOffset) {
        int[] location = new int[2];
        // getLocationOnScreen fills in x and then y of the view's top-left corner.
        view.getLocationOnScreen(location);
        // A view at (10, 300) on screen, 200 by 50 px, with topOffset 80 gives Rect(10, 220, 210,
        // 270). Width and height come from the last layout, so a view that has not been laid out
        // yields an empty rect.
        return new Rect(location[0], location[1] - topOffset,
                location[0] + view.getWidth(), location[1] - topOffset + view.getHeight());
    }

    public static Rect getViewRect(View view, int topOffset) {
        return getViewBounds(view, topOffset);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // The SDK check comes first, so isInMultiWindowMode, which was added in API 24, is never
        // called on older versions, and those versions count as not multi-window.
        return Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
    }

    public static void requestFocus(View view) {
        // A view that is not focusable ignores requestFocus, so both focus flags are turned on
        // first. Being focusable in touch mode lets it take focus even after the user has touched
        // the screen.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar for this window, and clearing the flag brings
            // the bar back. isStatusBarHidden reads this same flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        setNavigationBarColor(activity.getWindow(), color);
    }

    public static void setNavigationBarColor(Window window, int color) {
        // Sets only the bar's background colour; the colour of the icons is set separately through
        // setNavigationBarMode.
        window.setNavigationBarColor(color);
    }

    /** light true: dark navigation bar icons on a light bar. */
    public static void setNavigationBarMode(Window window, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26, so on older versions the call
        // does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            View decor = window.getDecorView();
            // The flags are read, changed in one bit and written back, so other system UI flags
            // already set stay as they are.
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setNavigationBarLightMode(Activity activity, boolean light) {
        setNavigationBarMode(activity.getWindow(), light);
    }

    public static void setLightNavigationBar(Activity activity, boolean light) {
        setNavigationBarMode(activity.getWindow(), light);
    }

    /** light true: dark status bar icons on a light bar. */
    public static void setStatusBarStyle(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions are left
        // untouched. As with the navigation bar, only that one bit changes.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    // The same bar calls under the names callers of NavigationBarUtil use.

    public static void setColor(Activity activity, int color) {
        setNavigationBarColor(activity, color);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setNavigationBarMode(activity.getWindow(), light);
    }

    // The calls the editor makes under ViewUtil.

    /** The view's bounds on screen. */
    public static Rect getViewRect(View view) {
        // With offset 0 the rect is the view's raw position on screen; for example, a 100 by 40
        // view at (0, 500) gives Rect(0, 500, 100, 540).
        return getViewBounds(view, 0);
    }

    public static boolean isStatusBarHidden(Activity activity) {
        // This is true only when FLAG_FULLSCREEN is among the window's flags, so a status bar
        // hidden through system UI visibility flags still reads false here.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        setFullScreen(activity, hidden);
    }

    /** Lays the view out again after the window around it changed. */
    public static void adjustLayout(View view) {
        // requestLayout only schedules a new measure and layout pass, so sizes change on a later
        // frame, not when this call returns.
        view.requestLayout();
    }

    public static void setupWebView(View webView) {
        adjustLayout(webView);
    }

    public static void setupView(View view) {
        adjustLayout(view);
    }
}
