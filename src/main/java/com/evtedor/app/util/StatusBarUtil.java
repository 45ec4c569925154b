/*
 * Colors the status bar, switches its icons between light and dark, and measures its height.
 * setStatusBarLightMode lays the window out under the bar and colors it through setStatusBarColor3
 * and then setStatusBarColor2. setStatusBarColor2 hands Android 6.0 and later to
 * StatusBarColorHelper, and on older versions sets a color passed through blendColorWithAlpha.
 * When isMeizu matches, the nested DarkIconHelper also sets the icon shade, using reflective
 * handles its static initializer looks up once. Most methods first check MossProxy.iS and, when
 * true, return MossProxy.aD's result instead.
 */
package com.evtedor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bytedance.ee.bear.ui.statusbar.StatusBarColorHelper;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StatusBarUtil {
    public static IMoss moss;

    public static void setStatusBarColor3(Activity activity, @ColorInt int color, boolean alpha) {
        // Booleans go into MossProxy's argument array as byte 1 or 0 while the Class array still
        // lists boolean.class; the other methods here do the same.
        if (MossProxy.iS(new Object[]{activity, color, alpha ? (byte) 1 : (byte) 0}, null, moss, true, 5783,
                new Class[]{Activity.class, int.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{activity, color, alpha ? (byte) 1 : (byte) 0}, null, moss, true, 5783,
                    new Class[]{Activity.class, int.class, boolean.class}, void.class);
            return;
        }
        // activity must not be null; its window gets exactly the treatment of a direct
        // setStatusBarColor2 call.
        StatusBarUtil.setStatusBarColor2(activity.getWindow(), color, alpha);
    }

    public static void setStatusBarColor2(final Window window, @ColorInt int color, boolean alpha) {
        if (MossProxy.iS(new Object[]{window, color, alpha ? (byte) 1 : (byte) 0}, null, moss, true, 5784,
                new Class[]{Window.class, int.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{window, color, alpha ? (byte) 1 : (byte) 0}, null, moss, true, 5784,
                    new Class[]{Window.class, int.class, boolean.class}, void.class);
            return;
        }
        // From Android 6.0 the whole job goes to StatusBarColorHelper with the same color and
        // flag; the lines below run only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarColorHelper.setStatusBarColor(window, color, alpha);
            return;
        }
        // Window.setStatusBarColor only shows when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is clear, so both flags change first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // alpha picks 0x70 over 0 as the blend amount; see blendColorWithAlpha for the
        // arithmetic.
        window.setStatusBarColor(blendColorWithAlpha(color, alpha ? 0x70 : 0));
    }

    public static void setStatusBarLightMode(Activity activity, boolean darkMode) {
        if (MossProxy.iS(new Object[]{activity, darkMode ? (byte) 1 : (byte) 0}, null, moss, true, 5785,
                new Class[]{Activity.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{activity, darkMode ? (byte) 1 : (byte) 0}, null, moss, true, 5785,
                    new Class[]{Activity.class, boolean.class}, void.class);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = activity.getWindow();
            final View decorView = window.getDecorView();
            // 将View布局在全屏下，并保持布局稳定
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // darkMode doubles as the alpha flag, so before Android 6.0 a true value darkens the
            // space_kit_trans color through blendColorWithAlpha.
            setStatusBarColor3(activity, ContextCompat.getColor(activity, R.color.space_kit_trans), darkMode);

        }
        // Runs regardless of the version check above, but only where isMeizu is true; the first
        // such call loads DarkIconHelper and runs its lookups.
        if (DarkIconHelper.isMeizu()) {
            DarkIconHelper.setDarkIcon(activity, darkMode);
        }
    }

    /**
     * Static holder whose reflective handles are looked up once when the class loads; they stay
     * null or 0 when isMeizu is false or a lookup fails.
     */
    private static final class DarkIconHelper {
        public static IMoss moss;

        static boolean isMeizu() {
            if (MossProxy.iS(new Object[0], null, moss, true, 5788, new Class[0], boolean.class)) {
                return (Boolean) MossProxy.aD(new Object[0], null, moss, true, 5788, new Class[0], boolean.class);
            }
            // Case-sensitive substring test on Build.BRAND, so a brand in other casing does not
            // match.
            return Build.BRAND.contains("Meizu");
        }

        /**
         * Tries, in order: the Activity method found at load time; before Android 6.0, the named
         * LayoutParams flag; otherwise the light-status-bar visibility bit followed by clearing
         * the statusBarColor field. Each MossProxy.iS check on the way can end the call early.
         */
        static void setDarkIcon(Activity activity, boolean dark) {
            if (MossProxy.iS(new Object[]{activity, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5792,
                    new Class[]{Activity.class, boolean.class}, void.class)) {
                MossProxy.aD(new Object[]{activity, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5792,
                        new Class[]{Activity.class, boolean.class}, void.class);
                return;
            }
            // A second check under another number with an extra fixed true argument; a true answer
            // also ends the method.
            if (MossProxy.iS(new Object[]{activity, dark ? (byte) 1 : (byte) 0, (byte) 1}, null, moss, true, 5797,
                    new Class[]{Activity.class, boolean.class, boolean.class}, void.class)) {
                MossProxy.aD(new Object[]{activity, dark ? (byte) 1 : (byte) 0, (byte) 1}, null, moss, true, 5797,
                        new Class[]{Activity.class, boolean.class, boolean.class}, void.class);
                return;
            }
            // When setStatusBarDarkIcon(boolean) was found, calling it is the whole job; the
            // method returns after it, logging first if it throws IllegalAccessException or
            // InvocationTargetException.
            Method invoke = setStatusBarDarkIconBool;
            if (invoke != null) {
                try {
                    invoke.invoke(activity, dark);
                    return;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    AppLogger.logInfo("StatusBarUtil", "setStatusBarDarkIcon: ", e);
                    return;
                }
            }
            Window window = activity.getWindow();
            if (MossProxy.iS(new Object[]{window, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5796,
                    new Class[]{Window.class, boolean.class}, void.class)) {
                MossProxy.aD(new Object[]{window, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5796,
                        new Class[]{Window.class, boolean.class}, void.class);
                return;
            }

            // Before Android 6.0 the shade is a bit in the window attributes, set by
            // changeMeizuFlag, whose boolean result is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                changeMeizuFlag(window.getAttributes(), "MEIZU_FLAG_DARK_STATUS_BAR_ICON", dark);
                return;
            }

            View decor = window.getDecorView();
            if (decor == null) {
                return;
            }
            if (MossProxy.iS(new Object[]{decor, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5794,
                    new Class[]{View.class, boolean.class}, void.class)) {
                MossProxy.aD(new Object[]{decor, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5794,
                        new Class[]{View.class, boolean.class}, void.class);
            } else {
                // With lightStatusBarFlag 0x2000 and vis 0x0500, dark gives 0x2500 and light keeps
                // 0x0500; the view is updated only when the bits change, and a flag left at 0
                // changes nothing.
                int vis = decor.getSystemUiVisibility();
                int newVis;
                if (dark) {
                    newVis = lightStatusBarFlag | vis;
                } else {
                    newVis = ~lightStatusBarFlag & vis;
                }
                if (newVis != vis) {
                    decor.setSystemUiVisibility(newVis);
                }
            }
            // 将 LayoutParams 中的状态栏颜色重置为 0
            if (MossProxy.iS(new Object[]{window, 0}, null, moss, true, 5795,
                    new Class[]{Window.class, int.class}, void.class)) {
                MossProxy.aD(new Object[]{window, 0}, null, moss, true, 5795,
                        new Class[]{Window.class, int.class}, void.class);
                return;
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Only a nonzero stored color is overwritten, and setAttributes is then called to
            // apply it; if the field was not found this step is skipped.
            Field colorField = statusBarColorField;
            if (colorField != null) {
                try {
                    if (colorField.getInt(attributes) != 0) {
                        statusBarColorField.set(attributes, 0);
                        window.setAttributes(attributes);
                    }
                } catch (IllegalAccessException e) {
                    AppLogger.logInfo("setStatusBarColor()...", e);
                }
            }
        }

        /**
         * Value of View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR read by reflection, or 0 when not looked
         * up or not found.
         */
        private static int lightStatusBarFlag;
        private static Field statusBarColorField;
        private static Method setStatusBarDarkIconInt;
        /**
         * Public Activity.setStatusBarDarkIcon(boolean) from getMethod, or null; the int variant
         * above is looked up the same way.
         */
        private static Method setStatusBarDarkIconBool;

        static {
            // Each lookup has its own try, so one missing member only logs and leaves the others
            // usable.
            if (isMeizu()) {
                try {
                    setStatusBarDarkIconInt = Activity.class.getMethod("setStatusBarDarkIcon", int.class);
                } catch (NoSuchMethodException e) {
                    AppLogger.logInfo("static init setStatusBarDarkIcon error", e);
                }
                try {
                    setStatusBarDarkIconBool = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                } catch (NoSuchMethodException e) {
                    AppLogger.logInfo("static init setStatusBarDarkIcon error", e);
                }
                try {
                    statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
                } catch (NoSuchFieldException e) {
                    AppLogger.logInfo("static init statusBarColor error", e);
                }
                try {
                    lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    AppLogger.logInfo("StatusBarUtil", "static initializer: ", e);
                }

            }
        }

        /**
         * Reads the bit stored in the field named darkFlagName and sets or clears it in lp's
         * meizuFlags. For example, bit 0x200 on flags 0x001 with dark gives 0x201 and true, and a
         * repeat call finds no change and returns false.
         */
        private static boolean changeMeizuFlag(WindowManager.LayoutParams lp, String darkFlagName, boolean dark) {
            if (MossProxy.iS(new Object[]{lp, darkFlagName, dark ? (byte) 1 : (byte) 0}, null, moss, true, 5793,
                    new Class[]{WindowManager.LayoutParams.class, String.class, boolean.class}, boolean.class)) {
                return (Boolean) MossProxy.aD(new Object[]{lp, darkFlagName, dark ? (byte) 1 : (byte) 0}, null, moss,
                        true, 5793,
                        new Class[]{WindowManager.LayoutParams.class, String.class, boolean.class}, boolean.class);
            }
            boolean result = false;
            try {
                final Field darkFlag = lp.getClass().getDeclaredField(darkFlagName);
                darkFlag.setAccessible(true);
                int bit = darkFlag.getInt(lp);
                final Field meizuFlags = lp.getClass().getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                int value = meizuFlags.getInt(lp);
                int oldValue = value;
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                if (oldValue != value) {
                    meizuFlags.setInt(lp, value);
                    result = true;
                }
            } catch (Throwable e) {
                AppLogger.logInfo("StatusBarUtil", "changeMeizuFlag: ", e);
            }
            return result;
        }
    }

    /**
     * Caches in cachedStatusBarHeight, where -1 means unread. Sources are tried in order: the
     * platform status_bar_height dimen, the internal R$dimen class by reflection, then the app's
     * dp_25 dimen.
     */
    public static int getStatusBarHeight(@NonNull final Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5787, new Class[]{Context.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{context}, null, moss, true, 5787, new Class[]{Context.class},
                    int.class);
        }
        // Any value of 0 or more, 0 included, is returned from then on without another lookup.
        if (cachedStatusBarHeight >= 0) {
            return cachedStatusBarHeight;
        }
        final Resources res = context.getResources();
        cachedStatusBarHeight = res.getDimensionPixelSize(res.getIdentifier(
                "status_bar_height", "dimen", "android"));
        if (cachedStatusBarHeight >= 0) {
            return cachedStatusBarHeight;
        }

        try {
            // Reads the resource id from the internal dimen class and resolves it with this
            // context; an exception is printed and leaves the cached value unchanged.
            final Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            final Object object = clazz.newInstance();
            final int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果得到的仍未异常值
        if (cachedStatusBarHeight < 0) {
            // The default is stored too, so later calls return it without logging again.
            final int defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_25);
            AppLogger.logError("StatusBarUtil", "获取状态栏高度时得到异常值： " +
                    cachedStatusBarHeight + " set Default value: " + defaultHeight);
            cachedStatusBarHeight = defaultHeight;
        }
        return cachedStatusBarHeight;
    }

    /**
     * 缓存状态栏高度
     */
    private static int cachedStatusBarHeight = -1;

    /**
     * 颜色融合
     *
     * @param fgColor 前景色
     * @param alpha   的透明度 范围为[0,255]
     * @return 转换后的颜色
     */
    private static int blendColorWithAlpha(@ColorInt final int fgColor, final int alpha) {
        // Alpha 0 returns the input as is, its own alpha byte included, which is what
        // setStatusBarColor2 passes when its flag is false.
        if (alpha == 0) {
            return fgColor;
        }
        // ratio = 1 - alpha / 255 scales each channel toward black; the 0.0f terms leave it
        // unchanged. With 0x70 (112), ratio is about 0.561, so RGB FF8040 becomes red 143, green
        // 72, blue 36.
        final float ratio = 0.0f + ((1.0f - alpha / 255.0f) - 0.0f);
        int red = (int) ((0x00FF & (fgColor >> 16)) * ratio + 0.5);
        int green = (int) ((0x0000FF & (fgColor >> 8)) * ratio + 0.5);
        int blue = (int) ((0x000000FF & fgColor) * ratio + 0.5);

        // The input's alpha byte is dropped and the result is opaque, here 0xFF8F4824.
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }
}
