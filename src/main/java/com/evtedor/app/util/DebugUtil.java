/*
 * Reports whether the running app is debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo
 * flags.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class DebugUtil {
    public static IMoss mossHandle;

    /**
     * 判断当前应用是否为可调试(debuggable)构建
     *
     * @param context 上下文
     * @return 是否可调试
     */
    public static boolean isDebuggable(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandle, true, 5372, new Class[]{Context.class},
                boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context}, null, mossHandle, true, 5372,
                    new Class[]{Context.class}, boolean.class);
        }
        // Any exception, such as the one from a null context, is caught and reported as not
        // debuggable.
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (final Exception e) {
            return false;
        }
    }
}
