/*
 * Checks whether the app may post notifications and opens the closest settings screen that will
 * start. Each method first calls MossProxy.iS with its arguments, the class's static moss field
 * and a number distinct to that method. When that returns true, the method returns what
 * MossProxy.aD gives and skips its own body. Otherwise openNotificationSettings tries the per-app
 * notification page on Android 8.0 and later. On failure or on older versions it uses
 * openSettingsFallback, which tries the app details screen and then general settings.
 */
package com.evtedor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class NotificationUtils {
    public static IMoss moss;

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(@Nullable Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5805, new Class[]{Context.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{context}, null, moss, true, 5805, new Class[]{Context.class},
                    boolean.class);
        }
        if (context == null) {
            // 一般不会是null，保底返回true
            return true;
        }
        // Reports the app-wide switch from NotificationManagerCompat, not the state of any single
        // channel.
        NotificationManagerCompat notifications = NotificationManagerCompat.from(context);
        return notifications.areNotificationsEnabled();
    }

    /**
     * 跳转到系统通知开启页
     */
    public static void openNotificationSettings(@Nullable Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5806, new Class[]{Context.class}, void.class)) {
            MossProxy.aD(new Object[]{context}, null, moss, true, 5806, new Class[]{Context.class}, void.class);
            return;
        }
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            Intent intent = new Intent();
            // The literal action and extra keys name the per-app notification page of Settings,
            // and the package extra picks this app's page.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            // A context that is not an Activity has no task to start into, so
            // FLAG_ACTIVITY_NEW_TASK is needed; from an Activity the screen joins that activity's
            // task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any exception, for example when no activity handles the action, is logged and sent
            // to the same fallback used before Android 8.0.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                AppLogger.logInfo("NotificationUtils", e);
                openSettingsFallback(context);
            }
        } else {
            openSettingsFallback(context);
        }
    }

    private static void openSettingsFallback(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5807, new Class[]{Context.class}, void.class)) {
            MossProxy.aD(new Object[]{context}, null, moss, true, 5807, new Class[]{Context.class}, void.class);
            return;
        }
        // General settings are tried only when the app details screen fails to start; that
        // attempt's result is dropped, so a failure there is just logged.
        if (!openAppDetailSettings(context)) {
            openSystemSettings(context);
        }
    }

    private static boolean openAppDetailSettings(@NonNull Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5808, new Class[]{Context.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{context}, null, moss, true, 5808, new Class[]{Context.class},
                    boolean.class);
        }
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        String pkg = "package";
        // Uri.fromParts builds package:<this app's package name>, which selects whose details page
        // opens.
        Uri uri = Uri.fromParts(pkg, context.getPackageName(), null);
        intent.setData(uri);
        // Returns false on any start failure so openSettingsFallback moves on to the next screen,
        // and true once startActivity returns.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logInfo("NotificationUtils", e);
            return false;
        }
        return true;
    }

    private static boolean openSystemSettings(@NonNull Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 5809, new Class[]{Context.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{context}, null, moss, true, 5809, new Class[]{Context.class},
                    boolean.class);
        }
        // Same contract as openAppDetailSettings, but the action opens the top-level Settings
        // screen with no data.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logInfo("NotificationUtils", e);
            return false;
        }
        return true;
    }
}
