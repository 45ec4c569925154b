/*
 * Marks that installation has started, both in a static flag for this process and as a boolean
 * stored in a private shared-preferences file, with the write handed to c_2.a as a Runnable.
 */
package com.ss.android.deviceregister.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.a.c_2;
import com.ss.android.deviceregister.util.LazySingleton;

public final class InstallMarker {

    private static boolean installStarted = false;
    /**
     * The preferences are created on the first get, whose first argument must be a Context.
     */
    private static LazySingleton<SharedPreferences> prefsHolder =
            new LazySingleton<SharedPreferences>() {
        @Override
        protected final SharedPreferences create(final Object[] params) {
            Context context = (Context) params[0];
            return context.getSharedPreferences("ug_install_settings_pref",Context.MODE_PRIVATE);
        }
    };

    /**
     * Always reports enabled; no setting is consulted.
     */
    public static boolean isEnabled(){
        return true;
    }

    public static void markInstallStarted(final Context context) {
        // The flag is set before the persistent write is handed off, so in-process readers see it
        // at once.
        installStarted = true;
        c_2.a(new Runnable() {
            @Override
            public void run() {
                // apply() updates memory at once and writes to disk in the background.
                prefsHolder.get(context).edit().putBoolean("_install_started_v2", true).apply();
            }
        });
    }

}
