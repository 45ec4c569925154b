/*
 * Detects bursts of taps, throttles repeated clicks and attaches a three-second long-press
 * handler. isFiveClicks and isDoubleClick share lastClickTime and clickCount, so using both on the
 * same taps makes them count into each other; isAllowedClick keeps its own lastThrottleTime. All
 * state is static and shared by every caller in the process.
 */
package com.evtedor.app.util;

import android.os.SystemClock;
import android.view.View;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class ClickUtil {
    public static IMoss mossHandle;

    /**
     * Wall-clock time of the previous tap seen by either burst detector; the initial 0 makes the
     * first tap start a new run.
     */
    private static long lastClickTime = 0;

    private static long lastThrottleTime = 0;

    /**
     * Taps in the current run; both detectors set it back to 1 after returning true.
     */
    private static int clickCount = 1;

    /**
     * 1秒内连续五次点击的判断
     *
     * @return 是否5连击
     */
    public static boolean isFiveClicks() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 5361, new Class[0], boolean.class)) {
            return (boolean) MossProxy.aD(new Object[0], null, mossHandle, true, 5361, new Class[0], boolean.class);
        }
        long currentTime = System.currentTimeMillis();
        // Each gap is measured from the previous tap, not the first, so taps at 0, 900, 1800, 2700
        // and 3600 ms still count as five; a gap of 1000 ms or more restarts at 1.
        if (currentTime - lastClickTime < 1 * 1000) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = currentTime;
        // After the reset to 1, the next true needs four more quick taps, since counts 2 to 5 must
        // be reached again.
        if (clickCount >= 5) {
            clickCount = 1;
            return true;
        }
        return false;
    }

    /**
     * 1秒内连续两次点击的判断
     *
     * @return 是否连续双击
     */
    public static boolean isDoubleClick() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 5362, new Class[0], boolean.class)) {
            return (boolean) MossProxy.aD(new Object[0], null, mossHandle, true, 5362, new Class[0], boolean.class);
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1 * 1000) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = currentTime;
        // Because the count drops back to 1, every further quick tap reaches 2 again: taps at 0,
        // 400 and 700 ms give false, true, true.
        if (clickCount >= 2) {
            clickCount = 1;
            return true;
        }
        return false;
    }

    /***
     * 防止快速连续点击
     * @return 距上次允许的点击不足500ms时为false
     */
    public static boolean isAllowedClick() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 5363, new Class[0], boolean.class)) {
            return (boolean) MossProxy.aD(new Object[0], null, mossHandle, true, 5363, new Class[0], boolean.class);
        }
        // The 500 ms window is also passed to a second MossProxy check (5364), which can decide
        // the result before the local comparison.
        long ts = 500;
        if (MossProxy.iS(new Object[]{ts}, null, mossHandle, true, 5364, new Class[]{long.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{ts}, null, mossHandle, true, 5364, new Class[]{long.class},
                    boolean.class);
        }
        // uptimeMillis is monotonic, so wall-clock changes do not affect the window; a rejected
        // tap leaves lastThrottleTime unchanged, so with an allowed tap at 1000, taps at 1300 and
        // 1500 give false then true.
        long now = SystemClock.uptimeMillis();
        if (now - lastThrottleTime < ts) return false;
        lastThrottleTime = now;
        return true;
    }

    /**
     * 为view设置长按3秒的回调
     *
     * @param btn      初始监控对象
     * @param listener 监听回调事件
     */
    public static void setLongPressListener(View btn, final View.OnLongClickListener listener) {
        // This 3000 ms only reaches MossProxy; the local path's listener has its own fixed 3000
        // ms. The new touch listener replaces any earlier one on btn.
        long pressDelay = 3000L;
        if (MossProxy.iS(new Object[]{btn, pressDelay, listener}, null, mossHandle, true, 5365,
                new Class[]{View.class, long.class, View.OnLongClickListener.class}, void.class)) {
            MossProxy.aD(new Object[]{btn, pressDelay, listener}, null, mossHandle, true, 5365,
                    new Class[]{View.class, long.class, View.OnLongClickListener.class}, void.class);
            return;
        }
        btn.setOnTouchListener(new LongPressTouchListener(listener, btn));
    }


    // The same checks under the names callers of ClickFilter, ClickGuard and FastClickUtil use.

    public static boolean isClickable() {
        return isAllowedClick();
    }

    public static boolean isValidClick() {
        return isAllowedClick();
    }

    public static boolean canClick() {
        return isAllowedClick();
    }

    public static boolean isNotFastClick() {
        return isAllowedClick();
    }

    /**
     * These aliases use the shared double-click counter, so they also advance the count that
     * isFiveClicks reads.
     */
    public static boolean isMultiClick() {
        return isDoubleClick();
    }

    public static boolean isContinuousClick() {
        return isDoubleClick();
    }
}
