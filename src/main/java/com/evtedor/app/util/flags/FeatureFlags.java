/*
 * Stores boolean feature flags by name: enable writes true, disable writes false and isEnabled
 * reads the value with false as the default, each through a new AppSettingsManager. Before
 * touching storage, each of these three methods asks MossProxy.iS whether to divert the call, and
 * if so uses MossProxy.aD instead. contains and remove are thin aliases over isEnabled and
 * disable.
 */
package com.evtedor.app.util.flags;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * 功能开关
 */
public final class FeatureFlags {
    /**
     * Used by all three MossProxy-guarded methods, which pass null as the instance argument
     * because they are static.
     */
    public static IMoss moss;

    /**
     * 开启功能
     *
     * @param featureName 功能名称
     */
    public static void enable(String featureName) {
        if (MossProxy.iS(new Object[]{featureName}, null, moss, true, 5903, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{featureName}, null, moss, true, 5903, new Class[]{String.class}, void.class);
            return;
        }
        new AppSettingsManager().putValue(featureName, true);
    }

    /**
     * 检查功能是否开启
     *
     * @param featureName 功能名称
     * @return boolean
     */
    public static boolean isEnabled(String featureName) {
        if (MossProxy.iS(new Object[]{featureName}, null, moss, true, 5904, new Class[]{String.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{featureName}, null, moss, true, 5904, new Class[]{String.class},
                    boolean.class);
        }
        // A name that was never stored reads as false, the same as one that was disabled.
        return new AppSettingsManager().getValue(featureName, false);
    }

    /**
     * 关闭功能
     *
     * @param featureName 功能名称
     */
    public static void disable(String featureName) {
        if (MossProxy.iS(new Object[]{featureName}, null, moss, true, 5905, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{featureName}, null, moss, true, 5905, new Class[]{String.class}, void.class);
            return;
        }
        new AppSettingsManager().putValue(featureName, false);
    }

    // The same flags under the names callers of FlagStorage use.

    public static boolean contains(String featureName) {
        return isEnabled(featureName);
    }

    /**
     * Goes through disable, so the name is stored as false, and contains then returns false for
     * it, as for a name never set.
     */
    public static void remove(String featureName) {
        disable(featureName);
    }
}
