/*
 * Converts between dp, px and sp and reports screen and status bar sizes in pixels. Conversions
 * and the no-argument size getters read Resources.getSystem() metrics, while the Context overloads
 * read that context's resources. The no-argument getters keep their first positive reading in
 * static fields. Most methods first call MossProxy.iS with the static moss field and return
 * MossProxy.aD's result when it is true; dp, dpToPx and pxToDp only delegate, and
 * getStatusBarHeight has no such check.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Android 获取屏幕尺寸常用方法集
 * 支持竖屏 和 横屏
 */
public final class ScreenUtil {
    public static IMoss moss;

    public static int dp2px(int dip){
        if (MossProxy.iS(new Object[]{dip}, null, moss, true, 5754, new Class[]{int.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{dip}, null, moss, true, 5754, new Class[]{int.class}, int.class);
        }
        // Widening to float keeps the fractional density in the multiply; a second MossProxy.iS
        // check, keyed by the float value, follows.
        float density = dip;
        if (MossProxy.iS(new Object[]{density}, null, moss, true, 5755, new Class[]{float.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{density}, null, moss, true, 5755, new Class[]{float.class}, int.class);
        }
        // Adding 0.5 before the cast rounds positive results to nearest: 10 dp at density 2.75 is
        // 27.5 + 0.5, cast to 28 px.
        return (int) (density * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px){
        if (MossProxy.iS(new Object[]{px}, null, moss, true, 5756, new Class[]{int.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{px}, null, moss, true, 5756, new Class[]{int.class}, int.class);
        }
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Same rounding the other way: 28 px at density 2.75 is about 10.18, plus 0.5, cast to 10
        // dp.
        return (int) (px / density + 0.5f);
    }

    public static int px2sp(int pxValue){
        if (MossProxy.iS(new Object[]{pxValue}, null, moss, true, 5758, new Class[]{int.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{pxValue}, null, moss, true, 5758, new Class[]{int.class}, int.class);
        }
        // With scaledDensity 3.5, 42 px gives 12 + 0.5, cast to 12 sp.
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        //scaledDensity：字体缩放系数
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 缓存宽度
     */
    private static int cachedWidth = 0;

    /**
     * 缓存高度
     */
    private static int cachedHeight = 0;

    /**
     * 获取屏幕宽度
     * 先从缓存中取，没有则从系统 DisplayMetrics 获取
     */
    public static int getScreenWidth() {
        if (MossProxy.iS(new Object[0], null, moss, true, 5759, new Class[0], int.class)) {
            return (Integer) MossProxy.aD(new Object[0], null, moss, true, 5759, new Class[0], int.class);
        }
        // 0 marks the width as unread; once a positive width is stored it is never refreshed, so
        // it keeps the orientation seen on the first call.
        if (cachedWidth <= 0) {
            cachedWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return cachedWidth;
    }

    /**
     * 获取屏幕高度
     * 先从缓存中取，没有则从系统 DisplayMetrics 获取
     */
    public static int getScreenHeight() {
        if (MossProxy.iS(new Object[0], null, moss, true, 5760, new Class[0], int.class)) {
            return (Integer) MossProxy.aD(new Object[0], null, moss, true, 5760, new Class[0], int.class);
        }
        // Cached the same way as the width, so it too keeps the first orientation seen.
        if (cachedHeight <= 0) {
            cachedHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return cachedHeight;
    }

    /**
     * Reads the given context's metrics on each call with no caching, unlike the no-argument
     * getScreenHeight.
     */
    public static int getScreenHeight(@NonNull Context context){
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5762, new Class[]{Context.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{context}, null, moss, true, 5762, new Class[]{Context.class},
                    int.class);
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(@NonNull Context context){
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5763, new Class[]{Context.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{context}, null, moss, true, 5763, new Class[]{Context.class},
                    int.class);
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int cachedValue = -1;

    // The same sizes under the names callers of DimenUtils and DisplayUtil use.

    public static int dp(int dip) {
        return dp2px(dip);
    }

    public static int dpToPx(int dip) {
        return dp2px(dip);
    }

    public static int pxToDp(int px) {
        return px2dp(px);
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        // getIdentifier returns 0 when no such platform dimen exists, which gives a height of 0;
        // nothing is cached, unlike StatusBarUtil.getStatusBarHeight.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
