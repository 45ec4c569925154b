/*
 * Reads the app's own label, version name and version code from the package manager, using the
 * context's package name. Each method has its own fallback on failure: null for the label, an
 * empty string for the name and 0 for the code. Each method first asks MossProxy.iS and returns
 * MossProxy.aD's result instead when it returns true.
 */
package com.evtedor.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class PackageUtil {
    public static IMoss mossDelegate;

    public static String getAppName(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossDelegate, true, 5679, new Class[]{Context.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{context}, null, mossDelegate, true, 5679, new Class[]{Context.class}, String.class);
        }
        int labelRes;
        try {
            // labelRes is the string resource id of the application label; a null context or a
            // missing package throws here and is caught, so the method returns null.
            labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            AppLogger.logInfo("PackageUtil", "getAppName error!", e);
        }
        return null;
    }

    /**
     * 获取App versionName
     */
    public static String getVersionName(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossDelegate, true, 5680, new Class[]{Context.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{context}, null, mossDelegate, true, 5680, new Class[]{Context.class}, String.class);
        }
        String versionName = "";
        try {
            // A null context skips the lookup and the empty string set above is returned.
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
                // A missing or empty versionName is reported as the empty string, never as null.
                if (versionName == null || versionName.length() <= 0) {
                    return "";
                }
            }
        } catch (Exception e) {
            // The lookup is the only step that can throw, so after a failure the initial empty
            // string is returned.
            AppLogger.logInfo("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 获取App versionCode
     */
    public static long getVersionCode(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossDelegate, true, 5681, new Class[]{Context.class}, long.class)) {
            return (long) MossProxy.aD(new Object[]{context}, null, mossDelegate, true, 5681, new Class[]{Context.class}, long.class);
        }
        long result = 0;
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getApplicationContext()
                                                 .getPackageManager()
                                                 .getPackageInfo(context.getPackageName(), 0);
                // From Android P on, getLongVersionCode also carries the major version in its high
                // 32 bits; earlier releases offer only the int versionCode, which widens to long
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    result = packageInfo.getLongVersionCode();
                } else {
                    result = packageInfo.versionCode;
                }
            } else {
                AppLogger.logError("PackageUtil", "context is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logMessage("PackageUtil", e.getMessage());
        }
        return result;
    }
}
