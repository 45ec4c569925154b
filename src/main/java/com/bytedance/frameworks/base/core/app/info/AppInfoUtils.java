/*
 * Joins the identity into one pipe-separated string, for example com.x|1.2|120|<last update
 * millis>.
 */
package com.bytedance.frameworks.base.core.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The installed app's identity: package, version name and code, and its last update time. */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static String getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName + "|" + info.versionName + "|" + info.versionCode + "|" + info.lastUpdateTime;
        } catch (Exception e) {
            // Any failure in the lookup falls back to the bare package name.
            return context.getPackageName();
        }
    }
}
