/*
 * Static helpers that hide or show the soft keyboard, judge whether it is on screen, and fire a
 * short vibration. The Context form of hideKeyboard resolves an Activity's decor view and passes
 * it to the View form, and the hideSoftInput and showSoftInput aliases forward unchanged.
 * isKeyboardShowing takes the display height minus the bottom of the window's visible frame, then
 * subtracts a navigation-bar height found by comparing real and reported display heights through
 * getRealScreenHeight. Except for the aliases and vibrate, each method first passes its arguments
 * to MossProxy.iS with patchRedirect and a fixed number, and when that returns true it returns
 * whatever MossProxy.aD gives instead of running its own body.
 */
package com.evtedor.app.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ViewUtils;

import java.lang.reflect.Method;

public final class KeyboardUtils {

    /**
     * Passed to every MossProxy.iS and MossProxy.aD call in this class.
     */
    public static IMoss patchRedirect;

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, patchRedirect,
                true, 5928, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, null, patchRedirect, true, 5928, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Only an Activity gives a decor view to hide from; any other Context, including null, is
        // logged with a new exception for its stack trace and otherwise ignored.
        if (!(context instanceof Activity)) {
            AppLogger.logInfo("KeyBoardUtils", "hideKeyboard context not activity", new IllegalArgumentException());
            return;
        }
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();

        // The decor view shares its window token with every view in the Activity, so the keyboard
        // can be hidden without knowing which field has focus.
        hideKeyboard(decorView);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(final View view) {
        if (MossProxy.iS(new Object[]{view}, null, patchRedirect,
                true, 5929, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, null, patchRedirect, true, 5929, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (view == null) {
            AppLogger.logInfo("KeyBoardUtils", "hideKeyboard view null", new IllegalArgumentException());
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When isActive() is false, no hide request is sent; flags 0 asks for no special hide
        // condition.
        if (imm != null  && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        if (MossProxy.iS(new Object[]{view}, null, patchRedirect,
                true, 5931, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, null, patchRedirect, true, 5931, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A second check under number 5932, with a null ResultReceiver, also gets the chance to
        // take over before the local body runs.
        if (MossProxy.iS(new Object[]{view, null}, null, patchRedirect,
                true, 5932, new Class[]{View.class, ResultReceiver.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, null}, null, patchRedirect, true, 5932, new Class[]{View.class, ResultReceiver.class}, Void.TYPE);
            return;
        }
        if (view == null) {
            AppLogger.logInfo("KeyBoardUtils", "showKeyboard view null", new IllegalArgumentException());
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because showSoftInput acts on the focused view;
            // SHOW_IMPLICIT marks the request as not made directly by the user, and the null
            // receiver means no result callback.
            ViewUtils.requestFocus(view);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, null);
        }
    }

    /**
     * 判断键盘是否显示
     *
     * @return 键盘是否弹出
     */
    public static boolean isKeyboardShowing(View activityRoot) {
        if (MossProxy.iS(new Object[]{activityRoot}, null, patchRedirect,
                true, 5934, new Class[]{View.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{activityRoot}, null, patchRedirect, true, 5934, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
        }
        // A null root, or a missing WindowManager, yields false.
        if (activityRoot != null) {
            int screenHeight;
            WindowManager windowManager = (WindowManager) activityRoot.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(metrics);

                screenHeight = metrics.heightPixels;
                Rect rect = new Rect();

                // 测量屏幕的高度与应用显示区域的高度差
                activityRoot.getWindowVisibleDisplayFrame(rect);
                // Example: with a reported display height of 2000 px and a visible frame ending at
                // 1100 px, heightDiff is 900 px.
                int heightDiff = screenHeight - rect.bottom;

                // 减去底部虚拟导航栏的高度
                int bottomStatusHeight;
                if (MossProxy.iS(new Object[]{activityRoot}, null, patchRedirect,
                        true, 5935, new Class[]{View.class}, Integer.TYPE)) {
                    bottomStatusHeight = ((Integer) MossProxy.aD(new Object[]{activityRoot}, null, patchRedirect, true, 5935, new Class[]{View.class}, Integer.TYPE)).intValue();
                } else {
                    bottomStatusHeight = 0;
                    WindowManager navWindowManager = (WindowManager) activityRoot.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics navMetrics = new DisplayMetrics();
                    if (navWindowManager != null) {
                        Display navDisplay = navWindowManager.getDefaultDisplay();
                        navDisplay.getMetrics(navMetrics);

                        int heightPixels = navMetrics.heightPixels;
                        // getRealScreenHeight returns heightPixels itself when its reflection
                        // fails, which makes the bar height 0 below.
                        int realScreenHeight = getRealScreenHeight(navDisplay, navMetrics, heightPixels);

                        // 获取虚拟按钮与非虚拟按钮部分的高度差就是底部状态条的高度
                        if (realScreenHeight > heightPixels) {
                            bottomStatusHeight = realScreenHeight - heightPixels;
                        }
                    }
                }
                // Continuing the examples, 900 − 120 = 780, which is above 0, so the method
                // returns true.
                heightDiff -= bottomStatusHeight;
                // 小于等于0认为是键盘已经隐藏
                return heightDiff > 0;
            }
        }
        return false;
    }

    /**
     * Calls Display.getRealMetrics through reflection, which fills the caller's metrics object in
     * place, so the passed object is overwritten on success. Any exception during lookup or
     * invocation makes it return defaultHeight.
     */
    private static int getRealScreenHeight(Display display, DisplayMetrics metrics, int defaultHeight) {
        if (MossProxy.iS(new Object[]{display, metrics, Integer.valueOf(defaultHeight)}, null, patchRedirect,
                true, 5936, new Class[]{Display.class, DisplayMetrics.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[]{display, metrics, Integer.valueOf(defaultHeight)}, null, patchRedirect, true, 5936, new Class[]{Display.class, DisplayMetrics.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        try {
            Method method = display.getClass().getDeclaredMethod("getRealMetrics", metrics.getClass());
            method.invoke(display, metrics);
            return metrics.heightPixels;
        } catch (Exception e) {
            return defaultHeight;
        }
    }

    // The same calls under the other names that callers use.

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /**
     * A short haptic tick: durationMs long, at strength (1..255) where the device can set it.
     */
    public static void vibrate(Context context, long durationMs, int strength) {
        // A null context, or a device with no vibrator, does nothing.
        if (context == null) {
            return;
        }
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect only exists from API 26 and accepts amplitudes from 1 to 255, so
        // strength is clamped: 0 becomes 1 and 300 becomes 255. Older versions ignore strength and
        // vibrate for durationMs at the default strength.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(android.os.VibrationEffect.createOneShot(durationMs,
                    Math.max(1, Math.min(255, strength))));
        } else {
            vibrator.vibrate(durationMs);
        }
    }
}
